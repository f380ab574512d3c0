/*
 * Handles the push-token request started by SerendipityManager.getInstance. When a token arrives,
 * it saves the sent flag and then passes the token to the manager's client.
 */
package app.listen.api;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class SerendipityTokenCallback implements OnCompleteListener<String> {
	public final SerendipityManager manager;

	public SerendipityTokenCallback(SerendipityManager manager) {
		this.manager = manager;
	}

	/**
	 * Returns without marking anything unless the task succeeded with a non-null token.
	 */
	@Override
	public void onComplete(Task<String> task) {
		if (!task.isSuccessful()) {
			return;
		}
		String token = task.getResult();
		if (token == null) {
			return;
		}

		// The flag is committed before onNewToken runs, so it stays set even if that call throws.
		manager.app.preferences.putBoolean("settings_token_sent", true);
		manager.app.preferences.commit();
		manager.serendipity.onNewToken(token);
	}
}
