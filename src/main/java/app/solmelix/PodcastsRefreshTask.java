package app.solmelix;

/**
 * Runs on the list's thread after a showsFeed change.
 */
public final class PodcastsRefreshTask implements Runnable
{
    public final PodcastsFragment fragment;

    public PodcastsRefreshTask(PodcastsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        // Rebuilds items from the recent podcasts before touching the adapter.
        fragment.pageManager.updateItems(fragment.app.showsFeed.getPodcastsByRecent());
        fragment.podcastAdapter.notifyDataSetChanged();
        // The spinner started while the feed was empty stops once it holds podcasts.
        if (fragment.app.showsFeed.getPodcastsByRecent().size() > 0) fragment.swipeRefresh.setRefreshing(false);
    }
}
