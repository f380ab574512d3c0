/*
 * Handles the Learn More button of an AlertDialogTask by opening a fixed URI with that task's
 * context; the button index is ignored.
 */
package ads.internal;

import android.content.DialogInterface;
import android.net.Uri;

import sdk.Sdk;

public final class LearnMoreListener implements DialogInterface.OnClickListener {
	
	public final AlertDialogTask dialog;
	
	public LearnMoreListener(AlertDialogTask dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		AdsUtil adsUtil = Sdk.instance.util;
		AdsUtil.openUri(dialog.context,
				Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
	}

}
