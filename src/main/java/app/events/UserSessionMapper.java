/*
 * Maps each incoming string to a UserIdAndSessionId made of the fixed user id and the provider's j
 * field.
 */
package app.events;

import com.welredor.android.event.SessionIdProviderImpl;

public final class UserSessionMapper implements zi.o_2 {
	public final String userId;
	public final SessionIdProviderImpl sessionIdProvider;

	@Override
	public final Object apply(Object input) {
		String currentUserId = this.userId;
		SessionIdProviderImpl provider = this.sessionIdProvider;
		String it = (String) input;
		qk.e_2.e("$userId", currentUserId);
		qk.e_2.e("this$0", provider);
		qk.e_2.e("it", it);
		// The input itself is not part of the result; j is read on every call, so a later change
		// to it shows up in later values.
		return new UserIdAndSessionId(currentUserId, provider.j);
	}

	public UserSessionMapper(SessionIdProviderImpl provider, String currentUserId) {
		this.userId = currentUserId;
		this.sessionIdProvider = provider;
	}
}
