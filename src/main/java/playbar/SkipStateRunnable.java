/*
 * Updates the skip controls of now playing's playbar. It uses the flag it was made with and the
 * skip count it reads when it runs; as it changes views, it belongs on the UI thread.
 */
package playbar;

import android.view.View;
import android.widget.TextView;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.activity.NowPlayingActivity;
import com.bratebex.listen.model.StationSkipManager;

/** Enables the skip buttons only while a skip is available, and shows how many are left. */
public final class SkipStateRunnable implements Runnable {
    public final NowPlayingActivity activity;
    public final boolean canSkip;

    public SkipStateRunnable(NowPlayingActivity activity, boolean canSkip) {
        this.activity = activity;
        this.canSkip = canSkip;
    }

    @Override
    public void run() {
        // Both skip buttons and both counts are looked up, and any view the current playbar lacks
        // comes back null and is skipped.
        for (int id : new int[]{R.id.btnSkip, R.id.btnRadioSkip}) {
            View button = activity.playbarView.findViewById(id);
            if (button != null) {
                button.setEnabled(canSkip);
                // Disabled buttons are dimmed to 40% opacity.
                button.setAlpha(canSkip ? 1f : 0.4f);
            }
        }
        String left = String.valueOf(StationSkipManager.getInstance().getSkipsAvailable());
        for (int id : new int[]{R.id.txtPremiumSkips, R.id.txtRadioPremiumSkips}) {
            TextView count = activity.playbarView.findViewById(id);
            if (count != null) count.setText(left);
        }
    }
}
