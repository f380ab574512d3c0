/*
 * Result sink for consumption reports: success does nothing, and on failure it only calls name()
 * on the error and discards it.
 */
package app.listen.api;

import com.norrilor.serendipity.api.SerendipityError;
import com.norrilor.serendipity.api.SerendipityListener;

public final class ConsumptionListener implements SerendipityListener {
	@Override
	public void onSuccess() {
	}

	@Override
	public void onError(SerendipityError serendipityError, String s) {
		serendipityError.name();
	}
}
