package app.listen.api;

import android.content.Context;

import androidx.mediarouter.app.g_2;
import androidx.mediarouter.app.k_2;

import com.bauermedia.radioborders.R;

public class CastControllerDialog extends k_2 {
	/**
	 * Called when we are creating a new instance of this dialog
	 */
	@Override
	public g_2 q0(Context context) {
		// Builds the controller dialog with CastControllerDialogTheme applied.
		return new g_2(context, R.style.CastControllerDialogTheme);
	}
}
