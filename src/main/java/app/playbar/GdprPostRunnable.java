package app.playbar;

import android.widget.LinearLayout;

import com.bratebex.listen.controller.activity.MainActivity;

/** Posted to the consent banner once it is laid out: action 0 slides the banner in. */
public final class GdprPostRunnable implements Runnable {
    public final MainActivity activity;
    public final int action;
    public final LinearLayout banner;

    public GdprPostRunnable(MainActivity activity, int action, LinearLayout banner) {
        this.activity = activity;
        this.action = action;
        this.banner = banner;
    }

    @Override
    public void run() {
        if (action == 0) {
            activity.showGdprConsent(banner);
        }
    }
}
