package playbar;

import com.bratebex.listen.controller.activity.NowPlayingActivity;

/** Skipping a track is a premium feature: a non-premium user is taken to the premium screen. */
public final class PremiumSkipRunnable implements Runnable {
    public final NowPlayingActivity activity;

    public PremiumSkipRunnable(NowPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openPremiumAfterDelay(0);
    }
}
