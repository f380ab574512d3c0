/*
 * Lists stations in a vertical list backed by StationsPageManager. The list is filled first from
 * the app's station list, then from a StationListFeed that this fragment owns. onCreateView()
 * configures and starts that feed with setUpdateInterval(15), using the branded or the related
 * stations URL depending on app.hasBrands(), and onDestroyView() stops it. Feed results reach
 * update(), which rebuilds the list on the UI thread, and live playback state changes refresh it
 * through StationsAudioRefreshTask. Tapping a station either prompts for premium or starts
 * playback, and in branded apps it also opens the brand page.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.home.StationsAdapter;
import app.lifecycle.Logger;
import app.listen.api.ApiUrls;
import app.playbar.MainPlayerActivity;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListFeed;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationsPageManager;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.player.AudioEvent;

import java.util.Observable;
import java.util.Observer;

public class StationsFragment2 extends BaseFragment implements Observer {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public StationsAdapter adapter;
    public StationsPageManager pageManager = new StationsPageManager();
    /**
     * Owned by this fragment, unlike app.stationListFeed, which only seeds the first list.
     */
    public StationListFeed stationFeed = new StationListFeed();
    public static StationsFragment2 instance;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logVerbose("STA onCreateView() MORE");
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_stations, container, false);
        app.announcePage(app.getLanguageString("access_all_stations_page"));

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
        swipeRefresh.setEnabled(false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);

        pageManager.updateItems(app.stationListFeed);
        adapter = new StationsAdapter(pageManager.getItems());
        adapter.onStationClick = stationClickListener;
        adapter.onFavouriteClick = favouriteClickListener;

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // Refresh stations
        Logger.logVerbose("startFeed()");
        // Stopping first means the settings below are applied to a feed that is not running. The
        // field outlives the view, so the same feed is reused each time the view is recreated.
        stationFeed.stopFeed();
        stationFeed.setUpdateInterval(15);
        stationFeed.setMaxLoadErrors(0);
        if (app.hasBrands()) {
            stationFeed.setUrl(ApiUrls.getBrandedStationListUrl());
            Logger.logVerbose("stationsUrl: " + stationFeed.getUrl());
        } else { // Main app
            stationFeed.setUrl(ApiUrls.getRelatedStationListUrl());
            Logger.logVerbose("stationsUrl: " + ApiUrls.getRelatedStationListUrl());
        }
        stationFeed.startFeed();

        // Cleared in onDestroyView().
        instance = this;
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The feed runs only while a view exists; the next onCreateView() restarts it.
        stationFeed.stopFeed();
        instance = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // super.onPause() has already removed the same audio listeners; the feed observer is re-added in
        // onResume().
        stationFeed.deleteObserver(this);
        app.removeAudioEventListener(this);
        AimChromecast.getInstance().removeAudioEventListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When getUserVisibleHint() is false, nothing beyond the base class listeners is registered.
        if (!getUserVisibleHint()) return;
        // The feed observer is added only when the page is visible, so a hidden page gets no feed
        // updates until setUserVisibleHint(true) replays onResume().
        stationFeed.addObserver(this);
        AimChromecast.getInstance().addAudioEventListener(this);
        app.addAudioEventListener(this);
    }

    @Override
    public final void audioEventReceived(AudioEvent event) {
        // Only LIVE and LIVE_SEEKABLE events in the PLAYING, PAUSED or STOPPED state refresh the
        // list, and the refresh runs on the UI thread. Other types and states are ignored.
        switch (event.type) {
            case LIVE:
            case LIVE_SEEKABLE:
                switch (event.state) {
                    case PLAYING:
                    case PAUSED:
                    case STOPPED:
                        getActivity().runOnUiThread(new StationsAudioRefreshTask(this));
                }
                break;
        }
    }

    @Override
    public final void update(Observable observable, Object o) {
        Logger.logVerbose("update()");
        if (observable == stationFeed) {
            Logger.logVerbose("observable == allStationsFeed");
            // Once onDestroy() has cleared rootView, feed updates are dropped here.
            if (rootView == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The spinner stops on every feed notification, but the list is replaced
                        // only when the feed holds stations, so an empty load keeps the previous
                        // list.
                        swipeRefresh.setRefreshing(false);
                        ((CardView) rootView.findViewById(R.id.lytRefresh)).setCardBackgroundColor(app.getPrimaryColor());
                        if (stationFeed.hasStations()) {
                            pageManager.updateItems(stationFeed);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public View.OnClickListener stationClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); // Button pulses slightly as clicked
            StationListItem listItem = (StationListItem) view.getTag();
            // Premium stations require a premium user. Otherwise showPremiumPrompt() opens the
            // paywall or reports that there are no packages.
            if (listItem.isPremium() && !app.isPremium()) {
                showPremiumPrompt();
            } else {
                // Branded apps play the root station that matches the tapped name and push that
                // station's BrandFragment. The main app changes station and records the selection
                // in currentStationFeed and on app.
                if (StationsFragment2.this.app.hasBrands()) {
                    playStation(app.initFeed.getRootStationByName(listItem.stationName), null);
                    String brandCode = listItem.getBrandCode();
                    if (activity == null) return;
                    BrandFragment fragment = BrandFragment.newInstance(brandCode);
                    if (activity != null) {
                        ((MainActivity) activity).addFragmentOnTop(fragment, false);
                    }
                } else {
                    StationItem rootStation = app.initFeed.getRootStationByName(listItem.stationName);
                    if (activity != null) {
                        activity.changeStation(rootStation, null);
                    }
                    app.currentStationFeed.setStationListItem(listItem);
                    app.selectStation(listItem);
                }
            }
        }
    };

    public View.OnClickListener favouriteClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Opens the station's detail screen by station code. The host is cast to
            // MainPlayerActivity.
            StationListItem listItem = (StationListItem) view.getTag();
            ((MainPlayerActivity) getActivity()).openStationMoreActivity(listItem.stationCode);
        }
    };
}
