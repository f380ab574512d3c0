/*
 * Builds the home screen as one vertical RecyclerView whose rows come from HomePageManager, which
 * is filled from the station list and the highlighted and regular blocks and then handed to
 * HomeAdapter together with the click listeners defined here. Taps lead to station changes,
 * premium prompts, browser pages, deep links, on-demand playback, dialogs or other fragments and
 * activities. Feed observers, audio event listeners and a three-second progress loop are
 * registered in onResume and removed in onPause. Each feed or live-audio change goes through
 * refreshItems, which rebuilds the rows and refreshes the adapter on the UI thread.
 */
package app.solmelix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.HomeAdapter;
import app.lifecycle.Logger;
import app.listen.api.AnalyticsTracker;
import app.playbar.MainPlayerActivity;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.controller.activity.VideoEventActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.BlockItem;
import com.bratebex.listen.model.DeepLink;
import com.bratebex.listen.model.DeepLinkManager;
import com.bratebex.listen.model.HomePageManager;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.bratebex.listen.view.SpeedLinearLayoutManager;
import com.bauermedia.radioborders.R;
import com.google.android.gms.ads.AdSize;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.OnDemandInfo;

import java.net.URI;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer for the station, block, current-station, video and listening feeds it
 * registers with in onResume and removes in onPause.
 */
public class HomeFragment2 extends BaseFragment implements Observer {

    /**
     * Set at the end of onCreateView only when setup did not throw, and cleared in onDestroy.
     */
    public static HomeFragment2 instance;
    /**
     * Owns the row list that the adapter was built with, so each updateItems call changes what the
     * adapter shows once it is notified.
     */
    public HomePageManager homePageManager;
    public HomeAdapter adapter;
    public View.OnClickListener openStationListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StationsFragment fragment = new StationsFragment();
            fragment.setArguments(new Bundle());
            showFragment(fragment, false);
        }
    };
    /**
     * The tapped view's tag must hold a StationListItem. A premium station without premium only
     * prompts; otherwise the station is switched, the rows are rebuilt and the adapter's playing
     * flag is cleared.
     */
    public View.OnClickListener stationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            StationListItem s = (StationListItem) v.getTag();
            // premium station, no premium, popup
            if (s.isPremium() && !app.isPremium()) {
                showPremiumPrompt();
            } else {
                // Looks the station up in the init feed by its name, not by its code.
                StationItem si = app.initFeed.getRootStationByName(s.stationName);
                if (activity != null)
                    activity.changeStation(si, null);
                homePageManager.updateItems(app.getStationListItems(), app.appBlocksFeed.getHighlightedBlocks(), app.appBlocksFeed.getBlocks());
                adapter.setPlaying(false);
            }
        }
    };
    public ViewAllClickListener viewAllListener = new ViewAllClickListener();
    public View.OnClickListener premiumClickListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPremiumUpsell(0);
        }
    });
    public View.OnClickListener stationMoreListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StationListItem s = (StationListItem) v.getTag();
            ((MainPlayerActivity) getActivity()).openStationMoreActivity(s.stationCode);
        }
    });
    /**
     * Builds an email intent addressed to the current station's studio and shows a chooser.
     */
    public View.OnClickListener messageStudioListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsTracker.getInstance().trackEvent("station list", "message studio", app.currentStation.getId(), 0L);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.setType("message/rfc822");
            String email = app.currentStation.getStudioEmail();
            // A station without a studio email gets a fixed fallback address, so the intent always
            // has a recipient.
            if(email==null)
                email ="studio@station.example";
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });

            // With no app able to handle the intent, a short toast is shown instead of letting the
            // exception escape.
            try {
                startActivity(Intent.createChooser(intent, "Send Mail"));
            } catch (ActivityNotFoundException e) {
                // no app can send email
                Toast.makeText(getActivity(), app.getLanguageString("no_email_app_text"), Toast.LENGTH_SHORT).show();
            }
        }
    });
    public View.OnClickListener playlistListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsTracker.getInstance().trackEvent("station list", "playlist", null, 0L);
            BrowserFragment playlistFragment = BrowserFragment.newInstance();
            // Reads the playlist URL from the current-station feed entry matching the current
            // station's id.
            playlistFragment.url = app.currentStationFeed.getStationListItem(app.currentStation.getId()).getPlaylistUrl(null);
            playlistFragment.title = app.getCurrentStationName() + " " + app.getLanguageString("settings_playlist_title");
            showFragment(playlistFragment, true);
        }
    });



    /**
     * Opens EpisodePreviewDialog for the tapped on-demand episode, with its show and with
     * audiblePlayListener as the dialog's play action, so playback from the preview follows the
     * same rules as the play button.
     */
    public View.OnClickListener episodePreviewListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            EpisodePreviewDialog d = new EpisodePreviewDialog();
            AudibleOnDemandItem item =  (AudibleOnDemandItem) v.getTag();
            d.onDemandItem = item;
            d.showItem = app.showsFeed.getShowItemByName(item.getShow());
            d.playListener = audiblePlayListener;
            d.show(getParentFragmentManager(), "EpisodePreviewDialog");
        }
    });

    /**
     * A premium-only block without premium opens the upsell. Otherwise the block URL decides the
     * action: web URLs open in a browser fragment, URLs in the app's own scheme go through the
     * deep link handler, and null or other URLs do nothing.
     */
    public View.OnClickListener blockClickListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            BlockItem b = (BlockItem) v.getTag();
            if(b.isPremiumOnly && !app.isPremium()){
                showPremiumUpsell(0);
            }else {

                String url = b.url;
                // Covers both http and https. The query string is removed before tracking, and the
                // page opens in a BrowserFragment.
                if (url != null && url.startsWith("http")) {
                    AnalyticsTracker.getInstance().trackEvent("feed", "open", stripParameters(url), 0L);

                    BrowserFragment playlistFragment = BrowserFragment.newInstance();
                    playlistFragment.url = url;
                    playlistFragment.title = b.title;
                    showFragment(playlistFragment, true);

                } else if (url != null && url.startsWith(getString(R.string.url_scheme))) {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    // The link is stored in DeepLinkManager first, and the parsed DeepLink is read
                    // back from it.
                    DeepLinkManager.getInstance().setLink(Uri.parse(url));
                    DeepLink deepLink = DeepLinkManager.getInstance().getDeepLink();
                    deepLink.setFromBlocksFeed(true);
                    if (activity != null)
                        ((MainActivity) activity).handleDeepLink(deepLink);
                }
            }
        }
    });

    /**
     * The view carries two keyed tags: the BlockItem under block_button_1 and the button index
     * under block_button_2. A null button URL or a link that does not parse to a DeepLink does
     * nothing.
     */
    public View.OnClickListener promoAudioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.logVerbose("HAP onPromoAudioButtonListener()");
            BlockItem b = (BlockItem) v.getTag(R.string.block_button_1);
            String buttonUrl = b.getButtonUrl((Integer) v.getTag(R.string.block_button_2));
            Logger.logVerbose("HAP url: " + buttonUrl);
            if (buttonUrl != null) {
                DeepLinkManager.getInstance().setLink(Uri.parse(buttonUrl));
                DeepLink deepLink = DeepLinkManager.getInstance().getDeepLink();
                if (deepLink != null) {
                    deepLink.setFromBlocksFeed(true);
                    // For premium-only blocks without premium, a show that can be found for the
                    // link's first segment gets the premium prompt; any other target gets the
                    // generic upsell.
                    if (b.isPremiumOnly && !app.isPremium()) {
                        // find the target show by key, then by station, then by app url
                        ShowItem showItem = app.showsFeed.getShowItem(deepLink.segment1);
                        if (showItem == null) {
                            StationListItem stationListItem = app.stationListFeed.getStationListItem(deepLink.segment1);
                            Logger.logVerbose("DEEP station: " + stationListItem);
                            if (stationListItem != null) {
                                showItem = app.showsFeed.getShowItemByStationId(stationListItem.stationId);
                            }
                            if (showItem == null) {
                                showItem = app.showsFeed.getShowItemByAppUrl(deepLink.segment1);
                            }
                        }
                        if (showItem != null) {
                            showPremiumPrompt();
                        } else {
                            showPremiumUpsell(0);
                        }
                    } else {
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        if (activity != null)
                            ((MainActivity) activity).handleDeepLink(deepLink);
                    }
                }
            }
        }
    };

    /**
     * Plays or toggles the tapped on-demand episode. Premium-only episodes without premium show
     * the prompt, expired episodes are ignored, and live audio is stopped before on-demand starts.
     */
    public View.OnClickListener audiblePlayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AudibleOnDemandItem item = (AudibleOnDemandItem) v.getTag();
            Logger.logVerbose("AUD onPlayButtonListener()");
            Logger.logVerbose("AUD onDemandItem: " + item.toString());
            if (!app.isPremium() && item.isPremiumOnly) {
                app.showsFeed.getShowItemByName(item.show);
                showPremiumPrompt();
            } else if (!item.isExpired()) {
                if (app.isLivePlaying()) {
                    app.stopLive();
                }
                if (!app.isCurrentAudible(item)) {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                // Tapping the episode that is already loaded in an active session only toggles
                // play and pause, and the play is tracked only when the toggle leaves it playing.
                if (app.isCurrentAudible(item) && app.hasOnDemandSession()) {
                    app.toggleOnDemand();
                    if (app.isPlaying()) {
                        AnalyticsTracker.getInstance().trackEvent("queue", "play", item.getAnalyticsId(), 0L);
                    }
                } else {
                    AnalyticsTracker.getInstance().trackEvent("queue", "play", item.getAnalyticsId(), 0L);
                    app.stopOnDemand();
                    // Otherwise the queue is replaced by this single episode at index 0 before
                    // playback starts.
                    app.onDemandQueue.clear();
                    app.onDemandQueue.add(item);
                    int startPosition = 0;
                    app.onDemandQueueIndex = 0;
                    showSearch();
                    app.setOnDemandQueue(app.onDemandQueue, 0);
                    // resume 15 seconds before the saved position
                    OnDemandInfo info = app.getOnDemandInfo(item.id);
                    if (info != null) {
                        int position = info.position;
                        // Example: a saved position of 120000 ms with a duration of 600000 ms
                        // starts at 105000. A position of 15000 or less starts at 0, and so does
                        // any position past the duration, because position minus 15000 is then
                        // above duration minus 15000.
                        if (position > 15000) {
                            position -= 15000;
                            if (position <= info.duration - 15000) {
                                startPosition = position;
                            }
                        }
                    }
                    app.setStartPosition(startPosition);
                    app.playOnDemand(0);
                }
            }
        }
    };

    /**
     * A highlighted podcast tile carries its PageItem; the show's page opens on top.
     */
    public View.OnClickListener podcastClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PageItem pageItem = (PageItem) v.getTag();
            ShowSolmelixFragment fragment = ShowSolmelixFragment.newInstance();
            fragment.firstLoad = false;
            fragment.setShowItem(pageItem.show);
            showFragment(fragment, false);
        }
    };

    /**
     * Starts VideoEventActivity with the tapped VideoEventItem as the "videoEventItem" extra,
     * after tracking the click with the event title.
     */
    public View.OnClickListener videoEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.logVerbose("onVideoEventButtonListener()");
            VideoEventItem v = (VideoEventItem) view.getTag();
            AnalyticsTracker.getInstance().trackEvent("event", "click_event_signposting_homescreen", v.title, 1L);
            Intent intent = new Intent(getActivity(), VideoEventActivity.class);
            intent.putExtra("videoEventItem", v);
            startActivity(intent);
        }
    };

    /**
     * The same host object is given to the adapter in onCreateView.
     */
    public HomeFragmentHost homeFragmentHost = new HomeFragmentHost(this);

    /**
     * The scroll callback HomeAdapter is given: when a horizontal carousel comes to rest, the
     * adapter reaches the fragment through it and schedules a progress refresh.
     */
    public static final class HomeFragmentHost implements HomeAdapter.HomeScrollCallback {
        /**
         * Kept final so the adapter always reaches the fragment that created this host.
         */
        public final HomeFragment2 fragment;

        public HomeFragmentHost(HomeFragment2 fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Marks the tapped block closed and rebuilds the rows, then notifies the adapter, so the
     * change is shown right away.
     */
    private View.OnClickListener onCloseButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.logVerbose("onPromoTopCloseButtonListener()");
            BlockItem b = (BlockItem) v.getTag();
            b.closed = true;
            homePageManager.updateItems(app.getStationListItems(), app.appBlocksFeed.getHighlightedBlocks(), app.appBlocksFeed.getBlocks());
            adapter.notifyDataSetChanged();
        }
    };

    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is inflated outside the try, so a view is returned even when the setup
        // below fails.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);
        try {

            // Home data must be ready before the row lists are read on the next lines.
            app.initHomeData();

            recyclerView = rootView.findViewById(R.id.recItems);

            homePageManager = new HomePageManager();
            homePageManager.updateItems(app.getStationListItems(), app.appBlocksFeed.getHighlightedBlocks(), app.appBlocksFeed.getBlocks());
            adapter = new HomeAdapter(homePageManager.getItems());


            adapter.onMoreStationsClick = openStationListListener;

            adapter.onStationClick = stationClickListener;
            adapter.onStationButtonClick = stationMoreListener;
            adapter.onMessageStationClick = messageStudioListener;
            adapter.onPlaylistClick = playlistListener;
            adapter.onPromoClick = blockClickListener;
            adapter.onPremiumClick = premiumClickListener;
            adapter.onPromoCloseClick = onCloseButtonListener;

            adapter.homeCallback = homeFragmentHost;
            adapter.onAudibleItemClick = episodePreviewListener;
            adapter.onAudibleMoreClick = audiblePlayListener;
            adapter.onPromoAudioClick = promoAudioClickListener;

            adapter.onViewAllClick = viewAllListener;
            adapter.onVideoClick = videoEventListener;
            adapter.onShowClick = podcastClickListener;

            // Listeners and the ad size are set first. The adapter is attached last, after the
            // layout manager.
            calculateAdSize();

            LinearLayoutManager llm = new SpeedLinearLayoutManager(getContext());
            llm.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(llm);
            // A change duration of zero stops item changes from animating, so the three-second
            // progress refreshes do not flicker.
            recyclerView.getItemAnimator().setChangeDuration(0);

                // The app-wide flag is set at once, so the hint plays only the first time any home
                // fragment is created while that flag stays false.
                if (!app.homeScrollHintShown) {
                    app.homeScrollHintShown=true;
                    // scroll down once, then back to the top
                    recyclerView.scrollToPosition(1);
                    recyclerView.postDelayed(new Runnable() {
                        public void run() {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }, 500);
                }

            recyclerView.setAdapter(adapter);

            // Setting instance only at the end leaves it unset if any earlier step threw.
            instance = this;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only when it still points here, so a newer instance is not
        // dropped.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    /**
     * Rebuilds the rows on the UI thread and notifies the adapter, then sets its playing flag.
     * Nothing is rebuilt while app or its init feed is null.
     */
    public void refreshItems() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // While the list lays out or scrolls the adapter cannot be told: rebuild after it.
                    if (recyclerView.isComputingLayout()) { recyclerView.post(this); return; }
                    if (app != null && app.initFeed != null) {
                        homePageManager.updateItems(app.getStationListItems(), app.appBlocksFeed.getHighlightedBlocks(), app.appBlocksFeed.getBlocks());
                        // The rows were rebuilt in the list the adapter holds: it must relay them all.
                        adapter.notifyDataSetChanged();
                        adapter.setPlaying(true);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Undoes the registrations made in onResume and stops the refresh loop.
            ListeningManager.getInstance().deleteObserver(this);
            app.removeAudioEventListener(this);
            AimChromecast.getInstance().removeAudioEventListener(this);

            // Stops the progress loop started by scheduleRefresh.
            handler.removeCallbacks(refreshRunnable);

            app.initFeed.deleteObserver(this);
            app.appBlocksFeed.deleteObserver(this);
            app.currentStationFeed.deleteObserver(this);
            VideoManager.getInstance().deleteObserver(this);
        }catch(Exception e){}

    }

    /**
     * Removing any pending run first keeps at most one refresh queued, however often this is
     * called.
     */
    public final void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 3000);
    }
    /**
     * Each run posts a progress update onto the list view and then reschedules itself, which keeps
     * a loop going every three seconds until onPause removes it or the adapter is null.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                View v = recyclerView;
                if (v != null) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (adapter != null) {
                                    adapter.updateProgress();
                                    scheduleRefresh();
                                }
                            }catch(Exception e){}
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The refresh loop starts before the getUserVisibleHint() check, so it runs whatever getUserVisibleHint() is.
        scheduleRefresh();
        // When the fragment is not marked visible, no observers are added and the rows are not
        // refreshed.
        if(!getUserVisibleHint())
            return;
        try {

            refreshItems();

            if (app != null) {
                app.initFeed.addObserver(this);
                app.appBlocksFeed.addObserver(this);
                app.currentStationFeed.addObserver(this);
                ListeningManager.getInstance().addObserver(this);
                app.addAudioEventListener(this);
                AimChromecast.getInstance().addAudioEventListener(this);

                VideoManager.getInstance().addObserver(this);

                // Refreshes the continue-listening content once on resume, since no update will
                // arrive for the current listening state.
                getActivity().runOnUiThread(new ContinueListeningRefresher(this));
            }
        }catch(Exception e){}
    }


    @Override
    public void update(Observable observable, Object data) {
        Logger.logVerbose("UPD update()");
        if (observable == app.initFeed) {
            Logger.logVerbose("observable == appStationsFeed");
            refreshItems();
        } else if (observable == app.appBlocksFeed) {
            Logger.logVerbose("UPD observable == app.appBlocksFeed");
            refreshItems();
        } else if (observable == app.currentStationFeed) {
            Logger.logVerbose("observable == app.currentStationFeed");
            refreshItems();
        } else if (observable == VideoManager.getInstance()) {
            Logger.logVerbose("observable == VideoManager.getInstance()");
            refreshItems();
        } else if (observable == ListeningManager.getInstance()) {

            getActivity().runOnUiThread(new ContinueListeningRefresher(HomeFragment2.this));
        }
    }

    // drops the query string from a url
    private String stripParameters(String url) {
        Logger.logVerbose("FA stripParameters(" + url + ")");
        try {
            URI uri = new URI(url);
            return new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Derives a banner size in dp from the screen. The width is the full display width, and the
     * height is 15% of the screen height, capped at 90 and at a width-based limit, with a floor of
     * 50.
     */
    public final void calculateAdSize() {
        AdSize adSize;

        Display display1 = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display1.getMetrics(outMetrics);

        int dpWidth  = (int)(outMetrics.widthPixels / outMetrics.density);

        Context context = getActivity();
        AdSize defaultSize = AdSize.BANNER;

        // screen height in dp, or -1 when it cannot be read
        int screenHeightDp = -1;
        if (context != null) {
            // Prefers the application context's resources for the height reading.
            Context source = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Resources resources = source.getResources();
            if (resources != null) {
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                if (displayMetrics != null && resources.getConfiguration() != null) {
                    screenHeightDp = Math.round(displayMetrics.heightPixels / displayMetrics.density);
                }
            }
        }

        // A height that cannot be read (still -1) gives AdSize.INVALID.
        if ( screenHeightDp==-1 )
            adSize = AdSize.INVALID;
        else {
            int adHeight = Math.round( 0.15f * (float)screenHeightDp);
            adHeight = Math.min( 90, adHeight);
            int adWidth = dpWidth;

            int limitHeight;
            // Example: a width of 360 dp and a height of 640 dp give round(96) = 96, capped to 90;
            // since 360 is at most 432 the limit is round(360 / 320 × 50) = 56, so the size is 360
            // × 56.
            if (adWidth > 655)
                limitHeight = Math.round( (float)adWidth/728f*90f);
            else if (adWidth > 632)
                limitHeight = 81;
            else if (adWidth > 526)
                limitHeight = Math.round( (float)adWidth/468f*60f);
            else if (adWidth > 432)
                limitHeight = 68;
            else
                limitHeight = Math.round( (float)adWidth/320f*50f);
            adHeight = Math.min( limitHeight, adHeight);
            adHeight = Math.max( 50, adHeight);

            adSize = new AdSize(adWidth, adHeight);
        }

    }

    @Override
    public final void audioEventReceived(AudioEvent audioEvent) {
        AudioEvent.AudioType type = audioEvent.type;
        if (type == AudioEvent.AudioType.LIVE || type == AudioEvent.AudioType.LIVE_SEEKABLE) {
            switch (audioEvent.state) {
                case PLAYING:
                    refreshItems();
                    break;
                case PAUSED:
                    refreshItems();
                    break;
                case STOPPED:
                    refreshItems();
                    break;
                default:
                    break;
            }
        }
    }

}
