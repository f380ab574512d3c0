/*
 * Serves the Android Auto browse tree and playback. onFrameworkReady starts the init feed unless
 * the app is already initialised, and update answers that feed on the main thread. fetchChildren
 * builds directory lists from the app's feeds; when a feed has no data yet, it registers this
 * service as the feed's observer and reports loading, and update later resumes the waiting
 * request. Browsing a show fills the episodes map, and playMediaId can play only episodes found
 * there. playMediaId rebuilds the queue and metadataCache before it starts playback.
 */
package com.bratebex.listen.controller;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.NowPlayingItem;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SolmelixFeed;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationManager;
import com.renvolia.framework.androidauto.AimAndroidAutoService;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import app.listen.api.ApiUrls;
import app.mediasession.MediaSessionManager;
import app.metadata.MetadataFactory;
import app.util.ValuePair;

/**
 * The app's Android Auto media browser service. The root holds the stations (from the init feed)
 * and the shows (from the shows feed); a show holds its episodes. A station plays live through the
 * streaming service, an episode on demand. Playable media ids are "<id>|live" and "<id>|od".
 */
public class ListenAndroidAutoService extends AimAndroidAutoService<StationItem, AudibleOnDemandItem> {

    /**
     * Ids of the two root folders. SHOW is a prefix followed by a show id, for example
     * "__SHOW__42".
     */
    public static final String STATIONS = "__STATIONS__";
    public static final String SHOWS = "__SHOWS__";
    public static final String SHOW = "__SHOW__";

    /** The episodes of the show last opened, and the episodes listed so far by id. */
    public final SolmelixFeed episodesFeed = new SolmelixFeed();
    /**
     * Keyed by String.valueOf(episode id) and filled only by fetchChildren. Entries from earlier
     * shows stay, so an episode from any show browsed so far can still be played.
     */
    public final HashMap<String, AudibleItem> episodes = new HashMap<>();

    /**
     * Assumes the framework's app object is a ListenMainApplication; any other type throws
     * ClassCastException.
     */
    private ListenMainApplication listenApp() {
        return (ListenMainApplication) app;
    }

    @Override
    public boolean isFrameworkInitialised() {
        return app != null && app.initialised;
    }

    /** Config and texts are in: the init feed (stations) follows unless the app has it already. */
    @Override
    public void onFrameworkReady() {
        ListenMainApplication listenApp = listenApp();
        // Stations are already loaded, so the service continues without a network request.
        if (listenApp.initialised) {
            onAppInitialised();
            return;
        }
        // The feed is stopped before it is reconfigured, and this service observes it before
        // startFeed so the answer cannot be missed.
        listenApp.initFeed.stopFeed();
        listenApp.initFeed.addObserver(this);
        // The URL is built from the app's location and the stored "userIdv9" preference, which may
        // be absent.
        listenApp.initFeed.setUrl(ApiUrls.getInitUrl(listenApp.location, listenApp.preferences.getString("userIdv9")));
        listenApp.initFeed.setUpdateInterval(-1);
        listenApp.initFeed.setMaxLoadErrors(0);
        listenApp.initFeed.startFeed();
    }

    /** A feed answered (on its worker thread): pending directory loads go on, on the main thread. */
    @Override
    public void update(final Observable observable, final Object result) {
        // Removing the observer makes each registration answer once; pending() registers again
        // when a later directory load needs the feed.
        super.update(observable, result);
        observable.deleteObserver(this);
        // Feeds answer on a worker thread, and the post moves pendingResult and app state changes
        // onto the app handler's thread.
        app.handler.post(new Runnable() {
            @Override
            public void run() {
                ListenMainApplication listenApp = listenApp();
                if (observable == listenApp.initFeed) {
                    // Only Boolean.TRUE with at least one station counts as success; false, null,
                    // an Exception or an empty station list all end the wait.
                    if (!Boolean.TRUE.equals(result) || listenApp.initFeed.getStations().isEmpty()) {
                        // No stations to be had: the car shows an empty list rather than waiting.
                        if (pendingResult != null) pendingResult.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
                        pendingResult = null;
                        return;
                    }
                    // Marking the app initialised before initHomeData means later onFrameworkReady
                    // calls take the short path.
                    listenApp.initialised = true;
                    listenApp.initHomeData();
                    onAppInitialised();
                } else if (result instanceof Exception && pendingResult != null) {
                    // The feed gave up: the directory stays empty rather than loading again.
                    pendingResult.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
                    pendingResult = null;
                } else {
                    // Covers the shows and episodes feeds. It also covers an Exception result when
                    // no request is waiting, because the previous branch needs pendingResult.
                    executePendingOperations2();
                }
            }
        });
    }

    /** The children of a directory; first is true while they are still loading. */
    @Override
    public ValuePair<Boolean, List<MediaBrowserCompat.MediaItem>> fetchChildren(String parentId) {
        ListenMainApplication listenApp = listenApp();
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // The root holds two browsable folders titled from the language texts.
        if ("__ROOT__".equals(parentId)) {
            items.add(browsable(STATIONS, listenApp.getLanguageString("main_navbar_stations"), null));
            items.add(browsable(SHOWS, listenApp.getLanguageString("main_navbar_shows"), null));
        } else if (STATIONS.equals(parentId)) {
            // Each station is playable under the id "<station id>|live".
            for (StationItem station : listenApp.initFeed.getStations()) {
                items.add(new MediaBrowserCompat.MediaItem(describe(station.getId() + "|live", station.getName(),
                        station.getDescription(), station.getLogoUrl()), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        } else if (SHOWS.equals(parentId)) {
            // Shows are not loaded yet: the caller gets first = true, and update resumes the load
            // when showsFeed answers.
            if (!listenApp.showsFeed.hasShows()) return pending(listenApp.showsFeed);
            for (ShowItem show : listenApp.showsFeed.getShows()) {
                items.add(browsable(SHOW + show.id, show.getTitle(), show.getImageUrl()));
            }
        } else if (parentId.startsWith(SHOW)) {
            // Strips the prefix: "__SHOW__42" looks up "42". An unknown show, like an unknown
            // parentId, returns null.
            ShowItem show = listenApp.showsFeed.getShowItem(parentId.substring(SHOW.length()));
            if (show == null) return null;
            // episodesFeed is shared, so opening another show switches it over before the loaded
            // check.
            episodesFeed.setShow(show);
            if (!episodesFeed.isLoaded()) {
                listenApp.startFeed(episodesFeed, ApiUrls.getItemSolmelixUrl(show), -1);
                return pending(episodesFeed);
            }
            for (AudibleItem episode : episodesFeed.getSolmelix()) {
                // Remembered here so that playMediaId can find the episode again from its media
                // id.
                episodes.put(String.valueOf(episode.id), episode);
                items.add(new MediaBrowserCompat.MediaItem(describe(episode.id + "|od", episode.title,
                        episode.getShow(), episode.getImageUrl()), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        } else {
            return null;
        }
        // first = false means the list is final. It can be empty, for example when there are no
        // stations.
        return new ValuePair<>(false, items);
    }

    /**
     * Registers this service for the feed's next answer and returns no items with first = true.
     */
    private ValuePair<Boolean, List<MediaBrowserCompat.MediaItem>> pending(Observable feed) {
        feed.addObserver(this);
        return new ValuePair<>(true, null);
    }

    private static MediaBrowserCompat.MediaItem browsable(String id, String title, String iconUrl) {
        return new MediaBrowserCompat.MediaItem(describe(id, title, null, iconUrl), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
    }

    private static MediaDescriptionCompat describe(String id, String title, String subtitle, String iconUrl) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder().setMediaId(id).setTitle(title).setSubtitle(subtitle);
        // Items without an icon URL get no icon URI instead of parsing a missing URL.
        if (iconUrl != null) builder.setIconUri(android.net.Uri.parse(iconUrl));
        return builder.build();
    }

    /** Plays a station live or an episode on demand, and makes the stations (or the episode) the queue. */
    @Override
    public void playMediaId(String mediaId, Bundle playExtras) {
        if (mediaId == null) return;
        // The pipe is escaped because split takes a regex. "17|live" gives ["17","live"]; an id
        // with an extra pipe gives three parts and is ignored.
        String[] parts = mediaId.split("\\|");
        if (parts.length != 2) return;
        ListenMainApplication listenApp = listenApp();
        ArrayList<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        // A fresh cache holds only the entries of the queue about to be built.
        metadataCache = new HashMap<>();
        // Any suffix other than "live" is handled as on demand.
        if ("live".equals(parts[1])) {
            StationItem station = listenApp.initFeed.getStation(parts[0]);
            if (station == null) return;
            for (StationItem item : listenApp.initFeed.getStations()) {
                String id = item.getId() + "|live";
                // queueIndex records the chosen station's position; for the third station in the
                // list it is 2.
                if (id.equals(mediaId)) queueIndex = queue.size();
                // Each queue item's id is its position in the queue, 0, 1, 2 and so on.
                queue.add(new MediaSessionCompat.QueueItem(describe(id, item.getName(), item.getDescription(), item.getLogoUrl()), queue.size()));
                // Live entries carry -1L as duration; episodes below pass seconds × 1000, so 1800
                // s becomes 1,800,000 ms.
                metadataCache.put(id, MetadataFactory.create(id, item.getDescription(), item.getLogoUrl(), item.getName(), -1L));
            }
            preLoadQueue(mediaId, queue);
            StationManager.getInstance().setCurrentStation(station);
            // Clears the on-demand state and stops any current live stream before the new stream
            // is set.
            listenApp.resetOnDemand();
            listenApp.onDemandQueue.clear();
            listenApp.stopLive();
            // The hq/lq choice comes from StationManager, and the app's setLiveStream may swap in
            // the station's HLS URLs.
            listenApp.setLiveStream(station.getName(), station.getDescription(), station.getHqAndroidAuto(),
                    station.getLqAndroidAuto(), StationManager.getInstance().isHq());
            listenApp.onStationChanged();
            playRequestFromQueue();
        } else {
            // Only episodes listed earlier by fetchChildren are found; any other id does nothing.
            AudibleItem episode = episodes.get(parts[0]);
            if (episode == null) return;
            // An episode plays as a one-item queue at index 0.
            queueIndex = 0;
            queue.add(new MediaSessionCompat.QueueItem(describe(mediaId, episode.title, episode.getShow(), episode.getImageUrl()), 0));
            metadataCache.put(mediaId, MetadataFactory.create(mediaId, episode.getShow(), episode.getImageUrl(), episode.title, episode.duration * 1000L));
            preLoadQueue(mediaId, queue);
            listenApp.stopLive();
            listenApp.playAudible(episode);
            // The live branch has no call like this; here metadata and playback state are pushed
            // to the car directly after playAudible.
            updateMediaMetadata(getCurrentMetadata());
            updatePlaybackState();
        }
    }

    /** Plays the queue's item with this id. */
    @Override
    public void playItem(String id) {
        // queue.items is null until a queue has been loaded.
        if (queue.items == null) return;
        for (MediaSessionCompat.QueueItem item : queue.items) {
            String mediaId = item.getDescription().getMediaId();
            // Matches on "id|", so "17" matches "17|live" but not "170|live". The first match
            // wins.
            if (mediaId != null && mediaId.startsWith(id + "|")) {
                playMediaId(mediaId, null);
                return;
            }
        }
    }

    /** The station's name and its current track. */
    @Override
    public ValuePair<String, String> getLiveMetadata() {
        ListenMainApplication listenApp = listenApp();
        NowPlayingItem item = listenApp.getNowPlayingItem();
        // The title is sent even when no track is known; the track is then null.
        String track = item != null ? item.getTrackInfo() : null;
        return new ValuePair<>(listenApp.getNowPlayingTitle(), track);
    }

    @Override
    public String getLiveArtUri() {
        NowPlayingItem item = listenApp().getNowPlayingItem();
        return item != null ? item.eventImageUrl : null;
    }

    @Override
    public String getOnDemandArtUri() {
        AudibleOnDemandItem item = currentAudible();
        return item != null ? item.imageUrl : null;
    }

    @Override
    public ValuePair<String, String> getOnDemandMetadata() {
        AudibleOnDemandItem item = currentAudible();
        return item == null ? null : new ValuePair<>(item.title, item.description);
    }

    private AudibleOnDemandItem currentAudible() {
        ListenMainApplication listenApp = listenApp();
        int index = listenApp.onDemandQueueIndex;
        // An out-of-range index, such as -1 or any index into an empty queue, gives null, and the
        // callers then return null art or metadata.
        return index >= 0 && index < listenApp.onDemandQueue.size() ? listenApp.onDemandQueue.get(index) : null;
    }

    /** The on-demand player moved on: the car's position follows. */
    @Override
    public void onPositionChanged(int position) {
        // The position value is not used; updatePlaybackState reports the state itself.
        updatePlaybackState();
    }

    /** The session shows the queue the car lists. */
    @Override
    public void prepareSessionState() {
        // The session can be null, and then the queue is not set.
        MediaSessionCompat session = MediaSessionManager.getInstance(MainApplication.instance).mediaSession;
        if (session != null) session.setQueue(queue.items);
    }
}
