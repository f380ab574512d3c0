package playbar;

import android.view.View;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.activity.NowPlayingActivity;

/** Enables the skip buttons only while a skip is available. */
public final class SkipStateRunnable implements Runnable {
    public final NowPlayingActivity activity;
    public final boolean canSkip;

    public SkipStateRunnable(NowPlayingActivity activity, boolean canSkip) {
        this.activity = activity;
        this.canSkip = canSkip;
    }

    @Override
    public void run() {
        for (int id : new int[]{R.id.btnSkip, R.id.btnRadioSkip}) {
            View button = activity.playbarView.findViewById(id);
            if (button != null) {
                button.setEnabled(canSkip);
                button.setAlpha(canSkip ? 1f : 0.4f);
            }
        }
    }
}
