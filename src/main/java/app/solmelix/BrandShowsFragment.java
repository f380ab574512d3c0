/*
 * Shows a two-column grid of a brand's shows, read from the app-wide brand shows feed that
 * BrandFragment configures and starts. onCreateView builds the rows once from whatever the feed
 * already holds, and starts the refresh spinner if the feed is empty. Between onResume and onPause
 * the fragment observes that feed. Each update posts a ShowsRefreshTask to the RecyclerView, which
 * rebuilds pageManager2's items, notifies showsAdapter and stops the spinner once shows exist.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowPageManager;
import com.bauermedia.radioborders.R;

import java.util.ArrayList;
import java.util.Observable;

import app.home.HomePageAdapter;
import app.lifecycle.Logger;
import app.listen.api.AnalyticsTracker;
import app.decoration.SpacingItemDecoration;

/***************************************************************************
 * Class: BrandShowsFragment
 *
 * Brief: Fragment to display the shows of a brand
 *
 ***************************************************************************/

public class BrandShowsFragment extends ShowsFragment
{
    /*******************************************************************************
     ** Name: recyclerView
     *
     *  Brief: Recycler view for list of items
     *
     *******************************************************************************/

    public RecyclerView recyclerView;

    /*******************************************************************************
     ** Name: adapter
     *
     *  Brief: Adapter to populate recycler view
     *
     *******************************************************************************/

    public HomePageAdapter showsAdapter;

    /*******************************************************************************
     ** Name: pageManager
     *
     *  Brief: List of page items
     *
     *******************************************************************************/

    public ShowPageManager pageManager2;

    /*******************************************************************************
     ** Name: swipeRefresh
     *
     *  Brief: Swipe down to refresh indicator
     *
     *******************************************************************************/

    public SwipeRefreshLayout swipeRefresh2;

    /*=======================================================================================================================
     ==== Constructors =====================================================================================================
     =======================================================================================================================*/

    /*******************************************************************************
     ** Name: BrandShowsFragment
     *
     *  Brief: Constructor
     *
     *******************************************************************************/

    public BrandShowsFragment()
    {
        // Created in the constructor, so it exists before onCreateView, onResume and
        // ShowsRefreshTask use it.
        pageManager2 = new ShowPageManager();
    }



    /*---------------------------------------------------------------------------------------
     * OnCreate()
     *
     *---------------------------------------------------------------------------------------*/

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /*---------------------------------------------------------------------------------------
     * onCreateView()
     *
     *---------------------------------------------------------------------------------------*/

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment//

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shows, container, false);



        // Get swipe down to refresh//

        swipeRefresh2 = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
        // Pull-to-refresh is off for the user; the spinner is driven only from code.
        swipeRefresh2.setEnabled(false);

        // Display swipe to refresh//

        if (app.brandShowsFeed.getShows().size() == 0) {
            // Only an empty feed starts the spinner, and ShowsRefreshTask clears it once shows
            // arrive; posting delays setRefreshing until the view is attached and its queue runs.
            swipeRefresh2.post (new Runnable() { @Override public void run() { swipeRefresh2.setRefreshing(true); } } );
        }

        // Get recycler view//

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);

        // Update page data//

        pageManager2.updateItems(app.brandShowsFeed.getShows(), app.brandShowsFeed.getHighlightedShows());

        // The rows are built from the shows and the highlighted shows before the adapter exists,
        // so the first layout already contains them.
        ArrayList<PageItem> items = pageManager2.getItems();

        showsAdapter = new HomePageAdapter(items);

        // Assign on click//

        showsAdapter.onShowClick = showClickListener;

        // Assign on sign in click//

        showsAdapter.onSignInClick = signInClickListener;

        // Configure recycler view with grid layout//

        getActivity();
        // Each row has two spans; the lookup below decides how many of them each item takes.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // Get type of view//

                int viewType = showsAdapter.getItemViewType(position);
                PageItemType pageItemType = PageItemType.fromInt(viewType);

                switch (pageItemType)
                {
                    // SHOW items take one span, so shows sit two to a row, and every other item
                    // type fills the row. Example: a header followed by three shows gives the
                    // header alone, then two shows, then one show on its own row.
                    case SHOW: return 1;
                    default: return 2;
                }
            }
        });

        // Specify the recycler view//

        recyclerView.setHasFixedSize(false);

        // Use the grid layout manager//

        recyclerView.setLayoutManager(gridLayoutManager);

        // Add spacing//

        int spacing = (int) getResources().getDimension(R.dimen.large_size);
        // getDimension returns pixels as a float; the cast truncates it to whole pixels for the
        // decoration.
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));

        // Specify an adapter//

        recyclerView.setAdapter(showsAdapter);

        return rootView;
    }

    /*---------------------------------------------------------------------------------------
     * onDestroy()
     *
     *---------------------------------------------------------------------------------------*/

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    /*---------------------------------------------------------------------------------------
     * onPause()
     *
     *---------------------------------------------------------------------------------------*/

    @Override
    public final void onPause()
    {
        super.onPause();
        // Once removed, feed updates no longer reach this page while it is paused.
        app.brandShowsFeed.deleteObserver(this);
    }

    /*---------------------------------------------------------------------------------------
     * onResume()
     *
     *
     *---------------------------------------------------------------------------------------*/

    @Override
    public final void onResume()
    {
        super.onResume();
        // The observer is added before the catch-up update below, so no notification between the
        // two is lost.
        app.brandShowsFeed.addObserver(this);

        // Apply any feed data that arrived while the page was paused.
        update(app.brandShowsFeed, null);

        // The visibility check gates only the login refresh and analytics; registration and
        // catch-up also run for hidden pages.
        if (!getUserVisibleHint()) return;

        Logger.logVerbose("15M onResume()");

        // After a login change the rows are rebuilt directly here, not through a posted
        // ShowsRefreshTask.
        if (hasLoginChanged() == true)
        {
            Logger.logVerbose("15M Refresh list");

            Bundle args = getArguments();
            ArrayList<Integer> brandStationIds = args.getIntegerArrayList("brandStationIds");


            pageManager2.updateItems(app.brandShowsFeed.getShows(), app.brandShowsFeed.getHighlightedShows());
            showsAdapter.notifyDataSetChanged();
        }

        AnalyticsTracker.getInstance().trackSubPage("/brand/", String.valueOf(getArguments().getInt("stationBrandId")), "shows");

    }

    /*---------------------------------------------------------------------------------------
     * update()
     *
     * Brief: Callback from the brand shows feed notifying of new data
     *---------------------------------------------------------------------------------------*/

    @Override
    public final void update(Observable observable, Object data)
    {
        Logger.logVerbose("update()");

        // Determine which observer//

        if (observable == app.brandShowsFeed)
        {
            // The refresh is posted to the RecyclerView so it runs on the UI thread after pending
            // layout work; it is skipped while onCreateView has not yet set recyclerView.
            Logger.logVerbose("UPD observable == brandShowsFeed");

            // Feed completed//

            Logger.logVerbose("UPD refresh()");

            // Refresh layout//
            if (recyclerView != null)
                recyclerView.post(new ShowsRefreshTask(this));
            }
    }
}
