package app.listen.api;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

import com.bauermedia.radioborders.R;

public class CastChooserDialog extends MediaRouteChooserDialogFragment {
	/**
	 * Called when we are creating a new instance of this dialog
	 */
	@Override
	public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
		// Builds the chooser dialog with CastChooserDialogTheme applied.
		return new MediaRouteChooserDialog(context, R.style.CastChooserDialogTheme);
	}
}
