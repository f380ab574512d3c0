package app.listen.api;

import androidx.mediarouter.app.c_2;
import androidx.mediarouter.app.k_2;
import androidx.mediarouter.app.l_2;

/**
 * Use to create styled dialogs
 */
public final class CastDialogFactory extends l_2 {
	/**
	 * Supplies the themed chooser and controller dialogs defined in this package.
	 */
	@Override
	public c_2 a() {
		return new CastChooserDialog();
	}

	@Override
	public k_2 b() {
		return new CastControllerDialog();
	}
}
