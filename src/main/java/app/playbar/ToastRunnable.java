/*
 * Wraps an activity and a message so a long toast can be posted as a Runnable from any thread.
 */
package app.playbar;

import android.app.Activity;
import android.widget.Toast;

/** Shows a long toast; run on the UI thread. */
public final class ToastRunnable implements Runnable {
    public final Activity activity;
    public final String message;

    public ToastRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // The activity serves as the toast's context.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
