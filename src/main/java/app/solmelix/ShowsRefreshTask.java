package app.solmelix;

import androidx.annotation.NonNull;

/***************************************************************************
 * Class: ShowsRefreshTask
 *
 * Brief: Task to handle refresh shows
 *
 ***************************************************************************/

public final class ShowsRefreshTask implements Runnable
{
    @NonNull
    public final BrandShowsFragment fragment;

    public ShowsRefreshTask(@NonNull final BrandShowsFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    /*---------------------------------------------------------------------------------------
     * run()
     *
     * Brief: Refreshes the shows list after the brand shows feed updates
     *---------------------------------------------------------------------------------------*/

    @Override
    public void run()
    {

        // The page items are rebuilt from the feed before the adapter is refreshed, so the adapter
        // reads the new list.
        fragment.pageManager2.updateItems(fragment.app.brandShowsFeed.getShows(), fragment.app.brandShowsFeed.getHighlightedShows());
        fragment.showsAdapter.notifyDataSetChanged();
        // The spinner started while the feed was empty stops once it holds shows.
        if (fragment.app.brandShowsFeed.getShows().size() > 0) fragment.swipeRefresh2.setRefreshing(false);
    }
}
