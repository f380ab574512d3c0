package app.listen.api;

import android.content.Context;

import androidx.mediarouter.app.b_2;
import androidx.mediarouter.app.c_2;

import com.bauermedia.radioborders.R;

public class CastChooserDialog extends c_2 {
	/**
	 * Called when we are creating a new instance of this dialog
	 */
	@Override
	public b_2 r0(Context context) {
		// Builds the chooser dialog with CastChooserDialogTheme applied.
		return new b_2(context, R.style.CastChooserDialogTheme);
	}
}
