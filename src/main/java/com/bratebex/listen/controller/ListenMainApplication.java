package com.bratebex.listen.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.BlocksFeed;
import com.bratebex.listen.model.InitFeed;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.LogoutFeed;
import com.bratebex.listen.model.NowPlayingItem;
import com.bratebex.listen.model.PremiumStatusItem;
import com.bratebex.listen.model.ShowsFeed;
import com.bratebex.listen.model.SolmelixFeed;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListFeed;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationManager;
import com.renvolia.framework.chromecast.AimChromecast;
import com.bratebex.listen.model.video.VideoManager;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.OnDemandInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.chromecast.ChromecastPlayer;
import app.listen.api.ApiUrls;
import app.playback.AudioEventListener;

/**
 * The listen app's application object: server language texts, colours, the app's session state,
 * and (through MainApplication) preferences, config and playback.
 */
public class ListenMainApplication extends MainApplication implements AudioEventListener {

    /** Language key -> text, from the server. */
    public final Map<String, String> languageTexts = new HashMap<>();

    public boolean exiting;

    public boolean stopOnExit;

    public boolean skippedSession;

    public boolean loginSkipped;

    public boolean nowPlayingUpdatesPaused;

    public String loginRedirectUrl;

    public String brandName;

    public String stationCode;

    public int sleepSecondsLeft;

    /** The sleep timer: counts sleepSecondsLeft down each second; at zero it stops playback and ends (-1). */
    public final Runnable sleepTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (--sleepSecondsLeft > 0) {
                handler.postDelayed(this, 1000);
                return;
            }
            sleepSecondsLeft = -1;
            stop();
        }
    };

    public boolean homeScrollHintShown;

    public int primaryColor;

    /** The station now chosen (from the init feed), and one waiting for a login before it plays. */
    public StationItem currentStation;

    public StationItem pendingStation;

    /** The station list entry last tapped in a station list. */
    public StationListItem selectedStationListItem;

    /** The on-demand queue and the index of its current item. */
    public ArrayList<AudibleOnDemandItem> onDemandQueue = new ArrayList<>();

    public int onDemandQueueIndex;

    /** The on-demand item an action sheet works on. */
    public AudibleOnDemandItem selectedItem;

    public final InitFeed initFeed = new InitFeed();

    public final LogoutFeed logoutFeed = new LogoutFeed();

    public final ShowsFeed showsFeed = new ShowsFeed();

    public final ShowsFeed brandShowsFeed = new ShowsFeed();

    public final SolmelixFeed relatedSolmelixFeed = new SolmelixFeed();

    public final BlocksFeed appBlocksFeed = new BlocksFeed();

    /** All stations, and the related, branded and live (radio) station lists. */
    public final StationListFeed stationListFeed = new StationListFeed();

    public final StationListFeed secondaryStations = new StationListFeed();

    public final StationListFeed stationBrands = new StationListFeed();

    public final StationListFeed liveStationFeed = new StationListFeed();

    /** The current station's list entry, and the stations' now-playing while the stream is stopped. */
    public final StationListFeed currentStationFeed = new StationListFeed();

    public final StationListFeed nowPlayingStoppedFeed = new StationListFeed();

    public Runnable connectivityCheck;

    @Override
    public void onCreate() {
        ApiUrls.loadSettings(this);
        super.onCreate();
        updateColors();
        addAudioEventListener(this);
        startCasting();
    }

    /** The app's cast player takes the cast connection's place and looks for cast devices. */
    public void startCasting() {
        AimChromecast.setInstance(new ChromecastPlayer());
        AimChromecast.getInstance().initialise(this, null);
    }

    @Override
    protected String getConfigUrl() {
        return ApiUrls.getConfigUrl();
    }

    @Override
    protected InitStatus loadFramework() {
        InitStatus status = super.loadFramework();
        if (status != InitStatus.STATUS_INITIALISED) return status;
        // The app's config switches its features on by "...Enabled" keys, the in-stream adverts too.
        adsEnabled = "true".equalsIgnoreCase(config.getValue(ApiUrls.appCode, "adsEnabled"));
        try {
            setLanguageTexts(readUrl(getLanguageUrl()));
            return InitStatus.STATUS_INITIALISED;
        } catch (IOException e) {
            return InitStatus.STATUS_NO_NETWORK;
        } catch (JSONException | RuntimeException e) {
            return InitStatus.STATUS_NO_DATA;
        }
    }

    /** The URL of the language texts. */
    protected String getLanguageUrl() {
        return ApiUrls.getLanguageUrl();
    }

    public final void setLanguageTexts(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        Map<String, String> texts = new HashMap<>();
        for (Iterator<String> it = root.keys(); it.hasNext(); ) {
            String key = it.next();
            texts.put(key, root.optString(key, ""));
        }
        synchronized (languageTexts) {
            languageTexts.clear();
            languageTexts.putAll(texts);
        }
    }

    /**
     * The server text for a language key; before the server's texts are in (the no-internet and
     * no-data screens), the app's own string resource of that name; else the key itself.
     */
    public String getLanguageString(String key) {
        synchronized (languageTexts) {
            String text = languageTexts.get(key);
            if (text != null) return text;
        }
        int id = key == null ? 0 : getResources().getIdentifier(key, "string", getPackageName());
        return id != 0 ? getString(id) : key;
    }

    /** A text followed by a suffix text, e.g. a button's label and ", button" for screen readers. */
    public String getAccessibilityString(String key, String suffixKey) {
        return getLanguageString(key) + " " + getLanguageString(suffixKey);
    }

    /** The app's main colour: the current station's when it has one, else the default. */
    public int getPrimaryColor() {
        return primaryColor;
    }

    public void updateColors() {
        Integer color = currentStation != null ? parseColor(currentStation.getColor()) : null;
        primaryColor = color != null ? color : getDefaultColor();
    }

    public static Integer parseColor(String color) {
        if (color == null || color.isEmpty()) return null;
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A station's own colour, the default for an unknown station or one without a colour. */
    public int getStationColor(String stationId) {
        StationItem station = initFeed.getStation(stationId);
        Integer color = station != null ? parseColor(station.getColor()) : null;
        return color != null ? color : getDefaultColor();
    }

    /** Whether screens take the current station's colour. */
    public boolean useStationTheme() {
        return currentStation != null && parseColor(currentStation.getColor()) != null;
    }

    public int getDefaultColor() {
        return getResources().getColor(R.color.app_default_primary);
    }

    public int getStatusBarColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(getPrimaryColor(), hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    public int getBackgroundColor() {
        return getResources().getColor(R.color.app_background);
    }

    public int getEnabledButtonTextColor() {
        return getResources().getColor(R.color.app_button_text_enabled);
    }

    public int getDisabledButtonTextColor() {
        return getResources().getColor(R.color.app_button_text_disabled);
    }

    /**
     * The home screen: MainActivity, or the flavour that res/values names in home_activity; null
     * when that class is not in the build.
     */
    public Class<?> getHomeActivityClass() {
        try {
            return Class.forName(getString(R.string.home_activity));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    // ---- stations ------------------------------------------------------------------------

    public ArrayList<StationListItem> getStationListItems() {
        return stationListFeed.getStations();
    }

    public void selectStation(StationListItem item) {
        selectedStationListItem = item;
    }

    public String getCurrentStationName() {
        return currentStation != null ? currentStation.getName() : getDefaultBrandName();
    }

    public String getStationLogoUrl(String stationId) {
        StationItem station = initFeed.getStation(stationId);
        return station != null ? station.getLogoUrl() : null;
    }

    /** The current station's logo, or the first station's. */
    public String getLogoUrl() {
        StationItem station = currentStation != null ? currentStation : firstStation();
        return station != null ? station.getHeaderLogoUrl() : null;
    }

    public String getTermsUrl() {
        StationItem station = currentStation != null ? currentStation : firstStation();
        return station != null ? station.getTermsUrl() : null;
    }

    public String getPrivacyUrl() {
        StationItem station = currentStation != null ? currentStation : firstStation();
        return station != null ? station.getPrivacyUrl() : null;
    }

    public StationItem firstStation() {
        List<StationItem> stations = initFeed.getStations();
        return stations == null || stations.isEmpty() ? null : stations.get(0);
    }

    public boolean hasMultipleStations() {
        List<StationItem> stations = initFeed.getStations();
        return stations != null && stations.size() > 1;
    }

    /** Whether the stations come under more than one brand. */
    public boolean hasBrands() {
        Set<String> brands = new HashSet<>();
        for (StationListItem item : stationListFeed.getStations()) {
            if (item.getBrandCode() != null) brands.add(item.getBrandCode());
        }
        return brands.size() > 1;
    }

    public String getDefaultBrandName() {
        String name = config.getValue("text", "appName");
        return name != null ? name : getString(R.string.app_name);
    }

    /** Whether the live stream's list entry comes from the live (radio) station list. */
    public boolean useLiveStationFeed() {
        return currentStation != null && liveStationFeed.getStationListItem(currentStation.getId()) != null;
    }

    /** Starts the feeds the home and station pages show. */
    public void initHomeData() {
        startFeed(stationListFeed, ApiUrls.getStationListUrl(), 60);
        startFeed(liveStationFeed, ApiUrls.getRadioStationListUrl(), 60);
        startFeed(stationBrands, ApiUrls.getBrandedStationListUrl(), -1);
        startFeed(secondaryStations, ApiUrls.getRelatedStationListUrl(), -1);
        startFeed(nowPlayingStoppedFeed, ApiUrls.getStationListUrl(), 60);
        startFeed(showsFeed, ApiUrls.getShowsUrl(), -1);
        String blocksUrl = config.getValue("all", "apmBrandBlocksUrl");
        if (blocksUrl != null) {
            String brandCode = initFeed.getBrandCode();
            startFeed(appBlocksFeed, blocksUrl.replace("#BRAND_CODE#", brandCode != null ? brandCode : "")
                    .replace("#APP_ID#", ApiUrls.appCode != null ? ApiUrls.appCode : ""), -1);
        }
        if (currentStation != null) {
            startFeed(currentStationFeed, ApiUrls.getStationByCodeUrl(currentStation.getId()), 30);
        }
        VideoManager videos = VideoManager.getInstance();
        videos.setEnabled(config.getValue(ApiUrls.appCode, "videoEventsEnabled"));
        if (videos.isEnabled()) videos.startVideoEventsFeed();
    }

    public void startFeed(feeds.DataFeed feed, String url, int updateInterval) {
        feed.stopFeed();
        feed.setUrl(url);
        feed.setUpdateInterval(updateInterval);
        feed.setMaxLoadErrors(3);
        feed.startFeed();
    }

    /** After the current station changed: its colours, list entry and now-playing info follow. */
    public void onStationChanged() {
        updateColors();
        if (currentStation == null) return;
        startFeed(currentStationFeed, ApiUrls.getStationByCodeUrl(currentStation.getId()), 30);
        loadStationInfo(ApiUrls.getNowPlayingUrl(currentStation));
    }

    /** The current station's own streams give way to its HLS streams where StationManager says it uses them. */
    @Override
    public void setLiveStream(String name, String description, String hqUrl, String lqUrl, boolean hq) {
        if (currentStation != null && hqUrl != null && hqUrl.equals(currentStation.getHqUrl()) && StationManager.getInstance().usesHlsStream()) {
            hqUrl = currentStation.getHLSHqUrl();
            lqUrl = currentStation.getHLSLqUrl();
        }
        super.setLiveStream(name, description, hqUrl, lqUrl, hq);
    }

    /** After the on-demand queue changed: a running on-demand player takes the new queue. */
    public void notifyPlaylistChanged() {
        if (onDemandBinder == null) return;
        List<com.renvolia.framework.player.OnDemandItem> items = new ArrayList<>();
        for (Object item : onDemandQueue) {
            if (item instanceof com.renvolia.framework.player.OnDemandItem) items.add((com.renvolia.framework.player.OnDemandItem) item);
        }
        onDemandBinder.items = items;
        onDemandBinder.currentIndex = onDemandQueueIndex;
    }

    /** The brand page reads the live station list: make sure it is loading. */
    public void onBrandPageOpened() {
        if (!liveStationFeed.isRunning()) startFeed(liveStationFeed, ApiUrls.getRadioStationListUrl(), 60);
    }

    // ---- now playing -----------------------------------------------------------------------

    /** The current track: from the stream or the station's now-playing info, else the station list's. */
    public NowPlayingItem getNowPlayingItem() {
        NowPlayingItem item = nowPlayingFeed.getItem();
        if (item == null && currentStation != null) item = stationListFeed.getNowPlayingItem(currentStation.getId());
        return item;
    }

    /** The play bar's first line: the station's name. */
    public String getNowPlayingTitle() {
        return getCurrentStationName();
    }

    /** After the play bar shows new track info: the player's notification follows. */
    public void onNowPlayingUpdated() {
        if (streamingBinder == null || currentStation == null) return;
        NowPlayingItem item = getNowPlayingItem();
        String trackInfo = item != null ? item.getTrackInfo() : null;
        String image = item != null ? item.eventImageUrlSmall : null;
        streamingBinder.setNowPlaying(getNowPlayingTitle(), getNowPlayingTitle(),
                trackInfo != null ? trackInfo : currentStation.getDescription(),
                image != null ? image : currentStation.getHeroUrl(), true);
    }

    /** Loads a station's now-playing info (JSON: nowPlayingTrack, nowPlayingArtist, nowPlayingImage, nowPlayingSmallImage). */
    public void loadStationInfo(final String url) {
        final StationItem station = currentStation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(readUrl(url)).optJSONObject("stationNowPlaying");
                    if (json == null || !json.has("nowPlayingTrack")) return;
                    NowPlayingItem item = new NowPlayingItem();
                    item.eventSongTitle = json.optString("nowPlayingTrack", null);
                    item.eventSongArtist = json.optString("nowPlayingArtist", null);
                    item.eventImageUrl = json.optString("nowPlayingImage", null);
                    item.eventImageUrlSmall = json.optString("nowPlayingSmallImage", null);
                    if (station != currentStation) return;
                    nowPlayingFeed.setItem(item);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "station-info").start();
    }

    /**
     * Stream metadata becomes the current track: ICY "StreamTitle='Artist - Title';" and ID3
     * "id:TIT2,value:Title" / "id:TPE1,value:Artist" entries.
     */
    @Override
    public void audioEventReceived(AudioEvent event) {
        if (event.type == AudioEvent.AudioType.ON_DEMAND && event.state == PlayerState.PROGRESS) {
            // Continue listening: the item heard goes to the top of the list with how far it was heard.
            if (onDemandQueueIndex >= 0 && onDemandQueueIndex < onDemandQueue.size()) {
                ListeningManager.getInstance().updateAudible(onDemandQueue.get(onDemandQueueIndex), event.data.getInt("progressMs"));
            }
            return;
        }
        if (event.state != PlayerState.METADATA || event.type == AudioEvent.AudioType.ON_DEMAND) return;
        String metadata = event.data.getString("metadata");
        if (metadata == null) return;
        NowPlayingItem current = nowPlayingFeed.getItem();
        NowPlayingItem item = new NowPlayingItem();
        if (current != null) {
            item.eventSongTitle = current.eventSongTitle;
            item.eventSongArtist = current.eventSongArtist;
        }
        int start = metadata.indexOf("StreamTitle='");
        if (start >= 0) {
            start += "StreamTitle='".length();
            int end = metadata.indexOf("';", start);
            String title = end >= 0 ? metadata.substring(start, end) : metadata.substring(start);
            int dash = title.indexOf(" - ");
            item.eventSongArtist = dash >= 0 ? title.substring(0, dash).trim() : null;
            item.eventSongTitle = (dash >= 0 ? title.substring(dash + 3) : title).trim();
        } else if (metadata.startsWith("id:TIT2,value:")) {
            item.eventSongTitle = metadata.substring("id:TIT2,value:".length());
        } else if (metadata.startsWith("id:TPE1,value:")) {
            item.eventSongArtist = metadata.substring("id:TPE1,value:".length());
        } else {
            return;
        }
        if (item.eventSongTitle == null || item.eventSongTitle.isEmpty()) return;
        nowPlayingFeed.setItem(item);
    }

    // ---- on demand -------------------------------------------------------------------------

    @Override
    protected List<?> getOnDemandItems() {
        return onDemandQueue;
    }

    /** Takes a queue and the index to play from. */
    public void setOnDemandQueue(List<AudibleOnDemandItem> queue, int index) {
        if (queue != onDemandQueue) {
            onDemandQueue.clear();
            onDemandQueue.addAll(queue);
        }
        onDemandQueueIndex = index;
    }

    /** Plays the queue's item at index, remembering it as the item to resume next time. */
    @Override
    public void playOnDemand(int index) {
        if (index >= 0 && index < onDemandQueue.size()) {
            onDemandQueueIndex = index;
            preferences.putString("lastPlayedOd", new com.google.gson.Gson().toJson(onDemandQueue.get(index)));
            preferences.commit();
        }
        super.playOnDemand(index);
    }

    /** Makes the item the whole queue and answers its index there. */
    public int createOnDemandAudible(AudibleOnDemandItem item) {
        onDemandQueue.clear();
        onDemandQueue.add(item);
        onDemandQueueIndex = 0;
        return 0;
    }

    /** Plays an episode on its own, from its stored resume position. */
    public void playAudible(AudibleItem audible) {
        AudibleOnDemandItem item = audible.toAudibleOnDemandItem();
        OnDemandInfo info = getOnDemandInfo(item.id);
        setStartPosition(info != null ? info.position : 0);
        playOnDemand(createOnDemandAudible(item));
    }

    /** The on-demand item last played, to resume; null if none. */
    public AudibleOnDemandItem getResumeAudible() {
        String json = preferences.getString("lastPlayedOd");
        if (json == null) return null;
        try {
            return new com.google.gson.Gson().fromJson(json, AudibleOnDemandItem.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether the item is the queue's current one. */
    public boolean isCurrentAudible(AudibleOnDemandItem item) {
        if (item == null || onDemandQueueIndex < 0 || onDemandQueueIndex >= onDemandQueue.size()) return false;
        AudibleOnDemandItem current = onDemandQueue.get(onDemandQueueIndex);
        return current.id != null && current.id.equals(item.id);
    }

    public boolean isCurrentlyPlaying(AudibleOnDemandItem item) {
        return isCurrentAudible(item) && isOnDemandPlaying();
    }

    /** The episode rows of the show and my-list pages hold AudibleItems. */
    public boolean isCurrentlyPlaying(AudibleItem item) {
        return item != null && isCurrentlyPlaying(item.toAudibleOnDemandItem());
    }

    /** After an item ends: the next one plays unless autoplay is off (pref autoplay = 2). */
    public void autoPlay() {
        if (preferences.getInt("autoplay") != 2 && onDemandQueueIndex + 1 < onDemandQueue.size()) {
            playOnDemand(onDemandQueueIndex + 1);
        }
    }

    public String getBrandName() {
        return brandName != null ? brandName : getDefaultBrandName();
    }

    // ---- account and premium -----------------------------------------------------------------

    public boolean isLoggedIn() {
        return initFeed.isUserLoggedIn() || preferences.getString("userIdv9") != null;
    }

    /** The current station (before one is chosen, the last played one) plays only after a login. */
    public boolean isLoginRequired() {
        StationItem station = currentStation != null ? currentStation
                : initFeed.getStation(preferences.getString("lastPlayedStationId"));
        return station != null && station.isLoginRequired();
    }

    /** Accounts are offered unless the config turns them off (appCode section, loginEnabled). */
    public boolean isLoginEnabled() {
        return !"false".equals(config.getValue(ApiUrls.appCode, "loginEnabled"));
    }

    public boolean isNielsenEnabled() {
        return "true".equals(config.getValue(ApiUrls.appCode, "nielsenEnabled"));
    }

    /** The init feed offers premium. */
    public boolean isPremiumEnabled() {
        return initFeed.getPremiumInfoItem() != null;
    }

    public boolean isPremium() {
        PremiumStatusItem status = initFeed.getUserPremiumStatus();
        return status != null && status.premium;
    }

    /** Re-reads the premium status and answers whether the user is premium now. */
    public boolean checkPremium() {
        PremiumStatusItem status = initFeed.premiumStatusFeed.getPremiumStatusItem();
        if (status == null) status = initFeed.getUserPremiumStatus();
        return status != null && status.premium;
    }

    /** A user who never had premium may start a trial. */
    public boolean isTrialAvailable() {
        PremiumStatusItem status = initFeed.getUserPremiumStatus();
        return status == null || (!status.premium && !status.lapsed && !status.trial);
    }

    /** The current station has premium streams. */
    public boolean isPremiumStation() {
        return currentStation != null && (currentStation.hasPremiumUrls() || currentStation.hasPremiumHLSUrls());
    }

    public boolean isSubscriptionEnabled() {
        return isLoginEnabled();
    }

    public boolean isSecondaryButtonEnabled() {
        return !"false".equals(config.getValue(ApiUrls.appCode, "secondaryButtonEnabled"));
    }

    public String getAudioPreviewIncentiveText() {
        return getLanguageString("login_audio_preview_incentive");
    }

    /** The consent page of the config (appCode section, consentUrl), while no consent is stored. */
    public String getConsentUrl() {
        return config.getValue(ApiUrls.appCode, "consentUrl");
    }

    public boolean isConsentRequired() {
        return getConsentUrl() != null && !preferences.getBoolean("gdprConsent");
    }

    /** List rows keep this padding to the screen's sides. */
    public int getSidePadding() {
        return Math.round(16 * getResources().getDisplayMetrics().density);
    }

    public String getAuthorizationHeader() {
        return preferences.getString("xAuthorization");
    }

    /** Speaks a page's name to screen-reader users. */
    public void announcePage(String text) {
        AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled()) return;
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(text);
        manager.sendAccessibilityEvent(event);
    }

    /** Opens the app's store page. */
    public void rateApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void shareText(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** While the no-internet screen shows: once the network is back, start the app again. */
    public void startConnectivityCheck() {
        stopConnectivityCheck();
        connectivityCheck = new Runnable() {
            @Override
            public void run() {
                if (connectivityCheck != this) return;
                if (isNetworkConnected()) {
                    connectivityCheck = null;
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } else {
                    handler.postDelayed(this, 2000);
                }
            }
        };
        handler.postDelayed(connectivityCheck, 2000);
    }

    public void stopConnectivityCheck() {
        if (connectivityCheck != null) handler.removeCallbacks(connectivityCheck);
        connectivityCheck = null;
    }
}
