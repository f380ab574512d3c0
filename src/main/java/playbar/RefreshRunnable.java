package playbar;

import com.bratebex.listen.controller.activity.NowPlayingActivity;

/** Rebuilds now playing's related-items list (the related episodes feed's items) on the UI thread. */
public final class RefreshRunnable implements Runnable {
    public final NowPlayingActivity activity;

    public RefreshRunnable(NowPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.pageManager != null && activity.itemsAdapter != null) {
            activity.pageManager.updateItems(activity.listenApp.relatedSolmelixFeed.getSolmelix());
            activity.itemsAdapter.notifyDataSetChanged();
        }
    }
}
