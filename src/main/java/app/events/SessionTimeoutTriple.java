/*
 * Packs the fixed user id and timeout with each incoming session timeout into a Triple.
 */
package app.events;

import kotlin.Triple;

public final class SessionTimeoutTriple implements zi.o_2 {
	public final String userId;
	public final long timeout;

	@Override
	public final Object apply(Object input) {
		String currentUserId = this.userId;
		long timeoutValue = this.timeout;
		Long sessionTimeout = (Long) input;
		qk.e_2.e("$userId", currentUserId);
		qk.e_2.e("sessionTimeoutInMilliseconds", sessionTimeout);
		// Order is user id, stored timeout, input: user "u", timeout 30 and input 1800000 give
		// Triple("u", 30, 1800000).
		return new Triple<>(currentUserId, timeoutValue, sessionTimeout);
	}

	public SessionTimeoutTriple(String currentUserId, long timeoutValue) {
		this.userId = currentUserId;
		this.timeout = timeoutValue;
	}
}
