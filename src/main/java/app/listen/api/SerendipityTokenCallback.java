package app.listen.api;

import yc.c_2;
import yc.g_2;

public final class SerendipityTokenCallback implements c_2 {
	public final SerendipityManager manager;

	public SerendipityTokenCallback(SerendipityManager manager) {
		this.manager = manager;
	}

	/**
	 * Returns without marking anything unless q() holds and m() gives a non-null String.
	 */
	@Override
	public void f(g_2 task) {
		if (!task.q()) {
			return;
		}
		String token = (String) task.m();
		if (token == null) {
			return;
		}

		// The flag is saved before the token is handed on, so later getInstance calls make no new
		// request.
		manager.app.settings.putBoolean("settings_token_sent", true);
		manager.app.settings.save();
		manager.serendipity.onNewToken(token);
	}
}
