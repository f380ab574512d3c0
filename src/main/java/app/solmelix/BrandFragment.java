/*
 * Builds a vertical list page for one radio brand: the brand's stations from the app's live
 * station feed, merged with blocks from a blocks feed owned by this page, laid out by a
 * BrandPageManager and shown through a HomeAdapter. onCreateView reads the brand code argument and
 * fills the list once from the data already present. It then starts the blocks feed and the
 * app-wide brand shows feed. While the page is resumed it observes both feeds, and update() turns
 * each notification into a refreshItems call that rebuilds the rows on the UI thread. Click
 * listeners lead to the more-stations list, station changes, premium prompts and the brand's shows
 * grid.
 */
package app.solmelix;

import android.graphics.Color;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.BlocksFeed;
import com.bratebex.listen.model.BrandPageManager;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.view.SpeedLinearLayoutManager;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import app.home.HomeAdapter;
import app.lifecycle.Logger;
import app.listen.api.AnalyticsTracker;
import app.listen.api.ApiUrls;

import java.util.ArrayList;
import java.util.Observable;

/***************************************************************************
 * Class: BrandFragment
 *
 * Brief: Fragment to display brand pages
 *
 ***************************************************************************/

public class BrandFragment extends HomeFragment2
{
    /**
     * Set the first time a refresh finds highlighted blocks and scrolls the list, so later feed
     * updates do not repeat that scroll.
     */
    public boolean highlightScrolled = false;

    /**
     * Read from the "stationBrandCode" argument in onCreateView and used to pick this brand's
     * stations and to build both feed URLs.
     */
    public String brandCode = null;
    /**
     * Taken from the first station's brand name, or from its station name when that is null; it
     * becomes the toolbar title and is passed to the page manager.
     */
    public String brandName = null;
    /**
     * Stays 0 until onCreateView sets it to the app default colour and then, if the string parses,
     * to the first station's brand colour.
     */
    public int brandColour = 0;

    /*---------------------------------------------------------------------------------------
     * newInstance()
     *
     * Brief: Creates a new instance of the brand fragment
     *---------------------------------------------------------------------------------------*/

    public static BrandFragment newInstance(String brandCode)
    {
        BrandFragment fragment = new BrandFragment();


        // Create arguments bundle//

        Bundle args = new Bundle();
        // onCreateView reads the code back under this same key, so the two strings must match;
        // BrandShowsFragment also receives the code under this key.
        args.putString("stationBrandCode", brandCode);

        // Add arguments to fragment//

        fragment.setArguments(args);



        return fragment;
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

    /**
     * This brand's stations, fetched once in onCreateView; refreshItems returns early while this
     * is still null.
     */
    public ArrayList<StationListItem> stations;
    /**
     * A field of this fragment, not of the app, so each brand page runs its own blocks feed; it
     * exists from construction, so the page manager can read it before the first load finishes.
     */
    public BlocksFeed blocksFeed = new BlocksFeed();

    /*---------------------------------------------------------------------------------------
     * refreshItems()
     *
     * Brief: Refreshes the page items on the UI thread
     *---------------------------------------------------------------------------------------*/

    public final void refreshItems(final boolean keepPlaying)
    {
        // The rebuild is posted to the UI thread because the adapter and RecyclerView may only be
        // touched there; the fragment must be attached, since getActivity() is called directly.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try
                {
                    // If any piece is missing, the page was never fully set up in onCreateView;
                    // the refresh is dropped, not queued.
                    if (app == null) return;
                    if (stations == null) return;
                    if (blocksFeed == null) return;
                    // While the list lays out or scrolls the adapter cannot be told: rebuild after it.
                    if (recyclerView.isComputingLayout()) { recyclerView.post(this); return; }
                    int totalNumberOfItems = stations.size();

                    // Update page manager//



                    homePageManager.updateItems(stations, blocksFeed.getHighlightedBlocks(), blocksFeed.getBlocks(), brandName, brandColour);


                    // Update adapter//
                    // The rows were rebuilt in the list it holds: it relays them all.
                    adapter.notifyDataSetChanged();

                    // keepPlaying is passed straight to the adapter: true for station and
                    // current-station updates and the no-argument refreshItems(), false for block
                    // and show updates and refresh().
                    adapter.setPlaying(keepPlaying);


                    // Until highlighted blocks are first seen, refreshes leave the scroll position
                    // alone.
                    if (highlightScrolled == false)
                    {
                        if (blocksFeed.hasHighlightedBlocks() == true)
                        {
                            highlightScrolled = true;


                            // Jumping to row 1 and then smooth-scrolling to row 0 makes the list
                            // visibly scroll back to its first row.
                            recyclerView.scrollToPosition(1);
                            // Move the request to the end of the UI queue//



                            recyclerView.post(new Runnable() {
                                @Override
                                public void run()
                                {
                                    // Posted so the smooth scroll starts from the position that
                                    // scrollToPosition(1) has set.
                                    recyclerView.smoothScrollToPosition(0);
                                }
                            });
                        }
                    }
                }
                catch (Exception e)
                {


                }

            }
        });
    }

    /** HomeFragment2's refreshes (on resume, audio events, continue listening) rebuild the brand's rows, not Home's. */
    @Override
    public void refreshItems()
    {
        // Defaults to keeping the play state, like the station-feed branches of update().
        refreshItems(true);
    }

    /*---------------------------------------------------------------------------------------
     * onCreateView()
     *
     *---------------------------------------------------------------------------------------*/

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment//

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);
        // Without the app or its live station feed, the bare layout is returned with no adapter
        // and no feeds; stations stays null, so later refreshItems calls return early.
        if (app == null) return rootView;
        if (app.liveStationFeed == null) return rootView;
        app.onBrandPageOpened();

        // Retrieve brand code from arguments//

        brandCode = getArguments().getString("stationBrandCode");

        // Get recycler view//

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);
        // Replaces the page manager inherited from HomeFragment2, so every updateItems call on
        // this page builds brand rows.
        homePageManager = new BrandPageManager();

        // Get stations//

        stations = app.liveStationFeed.getStationsByBrand(brandCode);

        // Get brand name//

        brandName = stations.get(0).getBrandName();

        // Example: if the first station has no brand name and its name is "X", the page title is
        // "X".
        if (brandName == null) brandName = stations.get(0).getName();

        // Get brand colour//

        brandColour = app.getDefaultColor();
        // A null or malformed colour string makes parseColor throw; the exception is swallowed and
        // the app default set above stays.
        try { brandColour = Color.parseColor (stations.get(0).stationBrandColour); } catch (Exception e) { }

        // Update page manager//

        homePageManager.updateItems(stations, blocksFeed.getHighlightedBlocks(), blocksFeed.getBlocks(), brandName, brandColour);

        // The rows are built before the adapter is created, so the first layout already shows the
        // stations; later refreshes rebuild the same manager's items and notify this adapter.
        adapter = new HomeAdapter(homePageManager.getItems());

        // Set click listener for more stations//

        adapter.onMoreStationsClick = moreStationsClickListener;

        // Set click listener for items//

        adapter.onStationClick = stationClickListener;

        // Set on station play click//

        adapter.onStationButtonClick = stationMoreListener;

        // Set the remaining item click listeners//

        adapter.onPromoClick = blockClickListener;
        adapter.onPromoAudioClick = promoAudioClickListener;
        adapter.onAudibleItemClick = episodePreviewListener;
        adapter.onShowClick = podcastClickListener;

        adapter.onShowsClick = showAllClickListener;

        // Set home callback//

        adapter.homeCallback = homeFragmentHost;


        // Set click listener for premium button//

        adapter.onPremiumClick = premiumClickListener;



        // Create linear layout manager//

        LinearLayoutManager layoutManager = new SpeedLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(false);

        // With change animations of zero length, rows refreshed by notifyDataSetChanged swap
        // without a crossfade.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        // Set the layout manager

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Points the shared static HomeFragment2.instance at this page, so code that reaches the
        // home fragment through it now reaches the brand page.
        HomeFragment2.instance = this;

        // Stores the resolved brand name in app.brandName and shows it as the toolbar title in one
        // statement.
        setToolbarTitle(app.brandName = brandName);

        // Start brand blocks feed//
        Logger.logVerbose("BLO startAppBlocksFeed()");
        // The brand blocks feed starts only when the app-wide blocks feed exists; otherwise this
        // page's BlocksFeed never loads and the list keeps only stations.
        if (app != null && app.appBlocksFeed != null)
        {
            // Stopping first lets the feed be reconfigured from scratch if it is already running.
            blocksFeed.stopFeed();
            // 10 * 60 gives an interval of 600 in the units setUpdateInterval uses; background
            // updates are on and the error limit is 0.
            blocksFeed.setUpdateInterval(10 * 60);
            blocksFeed.setMaxLoadErrors(0);
            blocksFeed.setBackgroundUpdate(true);

            // The configured template has its "#BRAND_CODE#" and "#APP_ID#" placeholders replaced
            // by this brand's code and ApiUrls.appCode; if a placeholder is absent, that part of
            // the URL is left unchanged.
            String appBlocksUrl = app.config.getValue("all", "apmBrandBlocksUrl");
            appBlocksUrl = appBlocksUrl.replace("#BRAND_CODE#", brandCode);
            appBlocksUrl = appBlocksUrl.replace("#APP_ID#", ApiUrls.appCode);
            Logger.logVerbose("BLO appBlocksUrl: " + appBlocksUrl);
            blocksFeed.setUrl(appBlocksUrl);

            // Start blocks feed//

            blocksFeed.startFeed();
        }

        // Start brand shows feed//

        Logger.logVerbose("startBrandShowsFeed()");
        // The shared brand shows feed gets an interval of -1, unlike the blocks feed's 600, and is
        // also cached through the app.
        app.brandShowsFeed.setUpdateInterval(-1);
        app.brandShowsFeed.setMaxLoadErrors(0);
        app.brandShowsFeed.setBackgroundUpdate(true);
        app.brandShowsFeed.setCache(app, true);
        ListenMainApplication appy = (ListenMainApplication) MainApplication.instance;
        // Example: brand code "ABC" gives baseUrl + "shows?BrandCode=ABC&premium=1", with
        // "&premium_user=1" appended for premium users.
        String url = appy.isPremium() ? ApiUrls.baseUrl + "shows?BrandCode=" + brandCode + "&premium=1&premium_user=1" :  ApiUrls.baseUrl + "shows?BrandCode=" + brandCode + "&premium=1";
        app.brandShowsFeed.setUrl(url);
        // Shows are sorted A to Z in the shared feed that BrandShowsFragment later reads.
        app.brandShowsFeed.setSortAZ(true);
        app.brandShowsFeed.startFeed();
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
        // These guards match the condition in onResume, so observers are removed only where they
        // could have been added.
        if (app == null) return;
        if (blocksFeed == null) return;
        if (app.brandShowsFeed == null) return;

        // After removal, neither feed calls update() on this page while it is paused.
        blocksFeed.deleteObserver(this);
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
        if (app != null && blocksFeed != null && app.brandShowsFeed != null)
        {
            // Observers are added again on every resume, pairing with their removal in onPause.
            blocksFeed.addObserver(this);
            app.brandShowsFeed.addObserver(this);
        }

        // Observers are registered even for a hidden page; only the page-view analytics waits
        // until the page is visible to the user.
        if (!getUserVisibleHint()) return;

        AnalyticsTracker.getInstance().trackPage("/brand/", brandCode);

    }

    /*---------------------------------------------------------------------------------------
     * update()
     *
     * Brief: Callback from a feed notifying of new data (i.e. stations, blocks or brand shows)
     *---------------------------------------------------------------------------------------*/

    @Override
    public final void update(Observable observable, Object data)
    {
        // Feeds are told apart by identity; notifications from any other observable are ignored.
        Logger.logVerbose("UPD update()");

        // Determine which observer//

        if (observable == app.liveStationFeed)
        {
            // Station and current-station updates keep the play state (true); block and show
            // updates pass false.
            Logger.logVerbose("observable == appStationsFeed");
            // Stations feed//


            refreshItems(true);
        }
        else if (observable == blocksFeed)
        {
            Logger.logVerbose("UPD observable == blocksFeed");
            // Station blocks//


            refreshItems(false);

        } else if(observable == app.currentStationFeed)
        {
            Logger.logVerbose("observable == app.currentStationFeed");
            // Current station feed//


            refreshItems(true);


        }
        else if(observable == app.brandShowsFeed)
        {
            Logger.logVerbose("observable == app.brandShowsFeed");
            // Brand shows feed//


            refreshItems(false);


        }
    }

    /*---------------------------------------------------------------------------------------
     * refresh()
     *
     *---------------------------------------------------------------------------------------*/

    public final void refresh()
    {
        // Unlike the no-argument refreshItems(), this passes false for keepPlaying.
        refreshItems(false);
    }


    /*---------------------------------------------------------------------------------------
    * View.OnClickListener - moreStationsClickListener
    *
    * Brief: Click listener for more stations button
    *---------------------------------------------------------------------------------------*/

    public View.OnClickListener moreStationsClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Open more stations fragment//

            MoreStationsFragment fragment = new MoreStationsFragment();
            // The new fragment receives an empty bundle; nothing about this brand is passed to it.
            fragment.setArguments(new Bundle());
            showFragment(fragment, false);
        }
    };

    /*---------------------------------------------------------------------------------------
     * View.OnClickListener - stationClickListener
     *
     * Brief: Callback after clicking a station item in the recycler view
     *---------------------------------------------------------------------------------------*/

    public View.OnClickListener stationClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // The tapped view's tag must be a StationListItem; any other tag type fails at the
            // cast.
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            // Get listen item//

            StationListItem listItem = (StationListItem) v.getTag();

            // For non-premium users, premium stations stop here with a prompt, before any station
            // change; other stations are resolved by name through initFeed.
            if (listItem.isPremium() && !app.isPremium()) {
                showPremiumPrompt();
                return;
            }

            // Get station for list item//

            StationItem station = app.initFeed.getRootStationByName(listItem.stationName);

            // Change to selected station, without changing match//

            if(activity != null)
                activity.changeStation(station, null);

            // Update list//



            homePageManager.updateItems(stations, blocksFeed.getHighlightedBlocks(), blocksFeed.getBlocks(), brandName, brandColour);

            // If activity is null no station change happens, but the rows are still rebuilt and
            // the adapter's play flag is cleared.
            adapter.setPlaying(false);
        }
    };

    public View.OnClickListener showAllClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            // Collects the id of every station of this brand in list order; the ids are passed
            // with the brand code under "brandStationIds".
            ArrayList<Integer> brandStationIds = new ArrayList<>();

            for(StationListItem station : stations) {
                brandStationIds.add(station.stationId);
            }

            String brandCode1 = brandCode;
            BrandShowsFragment fragment = new BrandShowsFragment();
            Bundle args = new Bundle();
            args.putString("stationBrandCode", brandCode1);
            args.putIntegerArrayList("brandStationIds", brandStationIds);
            fragment.setArguments(args);
            showFragment(fragment, false);
        }
    };
}
