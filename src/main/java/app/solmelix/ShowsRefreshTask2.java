package app.solmelix;

/**
 * Rebuilds ShowsFragment's items from the shows feed and notifies its adapter. It runs on the UI
 * thread when posted to the recycler.
 */
public final class ShowsRefreshTask2 implements Runnable {

    public final ShowsFragment fragment;

    public ShowsRefreshTask2(ShowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        fragment.pageManager.updateItems(fragment.app.showsFeed.getShows(), fragment.app.showsFeed.getHighlightedShows());
        fragment.adapter.notifyDataSetChanged();
        // The spinner started while the feed was empty stops once it holds shows.
        if (fragment.app.showsFeed.getShows().size() > 0) fragment.swipeRefresh.setRefreshing(false);

}
}
