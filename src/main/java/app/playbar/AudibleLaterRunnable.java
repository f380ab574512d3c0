package app.playbar;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.BookmarkManager;

/** Adds an episode from a deep link to listen later and plays the tab's added animation. */
public final class AudibleLaterRunnable implements Runnable {
    public final MainActivity activity;
    public final AudibleOnDemandItem item;

    public AudibleLaterRunnable(MainActivity activity, AudibleOnDemandItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        BookmarkManager.getInstance().addBookmarkAudible(item);
        activity.startLaterAddedAnim();
    }
}
