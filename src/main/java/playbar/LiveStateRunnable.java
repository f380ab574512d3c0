package playbar;

import android.view.View;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.activity.NowPlayingActivity;

/** Shows the live marker while the stream is at the live point, and the back-to-live button when it is not. */
public final class LiveStateRunnable implements Runnable {
    public final NowPlayingActivity activity;
    public final boolean isLive;

    public LiveStateRunnable(NowPlayingActivity activity, boolean isLive) {
        this.activity = activity;
        this.isLive = isLive;
    }

    @Override
    public void run() {
        // One marker: the seekable one goes with the seekable (premium HLS) controls, the other with the rest.
        boolean seekable = activity.playbarView != null
                && activity.playbarView.findViewById(R.id.lytRadioSeekableControls).getVisibility() == View.VISIBLE;
        if (activity.liveControls != null) {
            activity.liveControls.setVisibility(isLive && !seekable ? View.VISIBLE : View.INVISIBLE);
        }
        if (activity.liveSeekableControls != null) {
            activity.liveSeekableControls.setVisibility(isLive && seekable ? View.VISIBLE : View.GONE);
        }
        if (seekable) {
            activity.playbarView.findViewById(R.id.btnRadioLive1).setVisibility(isLive ? View.GONE : View.VISIBLE);
        }
    }
}
