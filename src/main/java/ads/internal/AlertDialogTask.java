/*
 * Shows an alert dialog when run, with the error flag choosing the title and the neutral flag
 * choosing which buttons appear.
 */
package ads.internal;

import android.app.AlertDialog;
import android.content.Context;

import sdk.Sdk;

public final class AlertDialogTask implements Runnable {
    public final Context context;
    public final String message;
    public final boolean isError;
    public final boolean isNeutral;

    public AlertDialogTask(Context context, String message, boolean isError, boolean isNeutral) {
        this.context = context;
        this.message = message;
        this.isError = isError;
        this.isNeutral = isNeutral;
    }

    @Override
    public final void run() {
        AdsUtil adsUtil = Sdk.instance.util;
        AlertDialog.Builder builder = AdsUtil.createDialogBuilder(context);
        builder.setMessage(message);
        if (isError) {
            builder.setTitle("Error");
        } else {
            builder.setTitle("Info");
        }
        // A neutral dialog offers only Dismiss; otherwise Learn More is handled by a
        // LearnMoreListener, which reads this task's context, and Dismiss sits beside it.
        if (isNeutral) {
            builder.setNeutralButton("Dismiss", null);
        } else {
            builder.setPositiveButton("Learn More", new LearnMoreListener(this));
            builder.setNegativeButton("Dismiss", null);
        }
        builder.create().show();
    }
}
