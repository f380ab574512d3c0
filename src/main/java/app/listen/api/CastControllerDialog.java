package app.listen.api;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

import com.bauermedia.radioborders.R;

public class CastControllerDialog extends MediaRouteControllerDialogFragment {
	/**
	 * Called when we are creating a new instance of this dialog
	 */
	@Override
	public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
		// Builds the controller dialog with CastControllerDialogTheme applied.
		return new MediaRouteControllerDialog(context, R.style.CastControllerDialogTheme);
	}
}
