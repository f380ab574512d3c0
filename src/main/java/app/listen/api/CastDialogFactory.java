/*
 * Supplies the media-route framework with the app's chooser and controller dialog fragments, so
 * cast dialogs open with CastChooserDialogTheme and CastControllerDialogTheme instead of the
 * default look.
 */
package app.listen.api;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

/**
 * Use to create styled dialogs
 */
public final class CastDialogFactory extends MediaRouteDialogFactory {
	@Override
	public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
		return new CastChooserDialog();
	}

	@Override
	public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
		return new CastControllerDialog();
	}
}
