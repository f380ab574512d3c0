/*
 * Reports an ad load error by passing its message text and the stored context to
 * AdManager.showMessage.
 */
package ads.internal;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zze;

import client.ErrorCallbackBase;

public final class AdLoadCallback extends ErrorCallbackBase {

    public final AdManager manager;
    public final Context context;

	public AdLoadCallback(AdManager adManager, Context appContext) {
		this.manager = adManager;
        this.context = appContext;
	}

	@Override
	public final void onAdError(zze exception) {
    	// A null error is ignored, so no dialog appears.
    	if (exception == null)
    		return;
		AdManager.showMessage(context, exception.b, true, true);
	}

}
