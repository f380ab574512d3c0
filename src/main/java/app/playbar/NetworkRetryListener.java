/*
 * Restarts the player activity's network check from the snackbar button, forgetting the snackbar
 * and marking the network available before the check runs again.
 */
package app.playbar;

import android.view.View;

/** The network snackbar's button: checks the connection again at once. */
public final class NetworkRetryListener implements View.OnClickListener {
    public final MainPlayerActivity activity;

    public NetworkRetryListener(MainPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.networkSnackbar = null;
        activity.networkAvailable = true;
        // Any queued run is removed first, so after the post only this new run is pending.
        activity.handler.removeCallbacks(activity.networkCheckTask);
        activity.handler.post(activity.networkCheckTask);
    }
}
