/*
 * Keeps pairs whose first component, a user id string, matches the stored session's user id under
 * qk.e_2.a; the second component is not read.
 */
package app.events;

import kotlin.Pair;

public final class UserIdMatchFilter implements zi.p_2 {
	public final UserIdAndSessionId userSession;

	@Override
	public final boolean test(Object input) {
		UserIdAndSessionId session = this.userSession;
		Pair pair = (Pair) input;
		qk.e_2.e("$dstr$userId$_u24__u24", pair);
		return qk.e_2.a((String) pair.component1(), session.userId);
	}

	public UserIdMatchFilter(UserIdAndSessionId session) {
		this.userSession = session;
	}
}
