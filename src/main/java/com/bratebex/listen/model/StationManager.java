package com.bratebex.listen.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication;
import com.renvolia.framework.player.StreamingServiceBinder;

import java.util.List;

/**
 * The live station being listened to, and its live-radio options: HQ or LQ stream, HLS, the
 * neighbouring stations, and the premium track skip and return to live, over the live player's
 * seekable HLS stream.
 */
public class StationManager {

    /** Behind the live point by less than this counts as live (the player's own buffering). */
    private static final long LIVE_TOLERANCE_MS = 5000;

    private static StationManager instance;

    /** A skip moved the HLS stream off live, and Live was not pressed since. */
    private boolean skipped;

    public static synchronized StationManager getInstance() {
        if (instance == null) instance = new StationManager();
        return instance;
    }

    private static ListenMainApplication app() {
        return (ListenMainApplication) MainApplication.instance;
    }

    /** Makes this the current station (its code names its config section); the app follows it (colours, list entry, now playing, recent tracks). */
    public void setCurrentStation(StationItem station) {
        ListenMainApplication app = app();
        app.currentStation = station;
        app.stationCode = station != null ? station.getId() : null;
        resetHlsInfo();
        app.onStationChanged();
        TracklistManager.getInstance().loadRecentTracks();
    }

    /** HQ on Wi-Fi, and on mobile data when the user chose HQ there. */
    public boolean isHq() {
        ListenMainApplication app = app();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        boolean wifi = network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
        return wifi || app.preferences.getBoolean("hqOnMobileData");
    }

    /** The current station streams HLS. */
    public boolean isHls() {
        StationItem station = app().currentStation;
        return station != null && station.isHLS();
    }

    private StationListItem currentListItem() {
        ListenMainApplication app = app();
        if (app.currentStation == null || app.stationListFeed == null) return null;
        return app.stationListFeed.getStationListItem(app.currentStation.getId());
    }

    /** The station allows track skips. */
    public boolean isSkipEnabled() {
        StationListItem item = currentListItem();
        return item != null && item.rcsSkipEnabled == 1;
    }

    /** The station allows skips within its HLS window. */
    public boolean isHlsDvrSkipEnabled() {
        StationListItem item = currentListItem();
        return item != null && item.hlsDvrSkipEnabled == 1;
    }

    /** A skip is allowed now: the station takes skips and some are left this hour. */
    public boolean canSkip() {
        return (isSkipEnabled() || isHlsDvrSkipEnabled()) && StationSkipManager.getInstance().getSkipsAvailable() > 0;
    }

    /** Playing at the live point: any stream but a seekable live one (HLS), or that one at its live point. */
    public boolean isLive() {
        StreamingServiceBinder player = app().streamingBinder;
        return player == null || player.getLiveOffset() < LIVE_TOLERANCE_MS;
    }

    /** Playing what a skip moved to rather than live. */
    public boolean isSkipTrack() {
        return skipped && !isLive();
    }

    /**
     * Skips the current track where the station allows it and skips are left: the HLS stream moves
     * back within its window by the length of the station's current track, and one skip is used.
     * False when no skip happened (no skip allowed or left, no track length, a stream that cannot move).
     */
    public boolean skipTrack() {
        StreamingServiceBinder player = app().streamingBinder;
        StationListItem item = currentListItem();
        long trackMs = item != null && item.stationNowPlaying != null ? item.stationNowPlaying.nowPlayingDuration * 1000L : 0;
        if (!canSkip() || player == null || trackMs <= 0 || !player.seekBack(trackMs)) return false;
        StationSkipManager.getInstance().useSkip();
        skipped = true;
        return true;
    }

    /** Plays the station after the current one in the station list (after the last, the first). */
    public void next() {
        playNeighbour(1);
    }

    /** Plays the station before the current one in the station list (before the first, the last). */
    public void previous() {
        playNeighbour(-1);
    }

    private void playNeighbour(int step) {
        ListenMainApplication app = app();
        List<StationItem> stations = app.initFeed.getStations();
        if (stations == null || stations.isEmpty()) return;
        int index = 0;
        for (int i = 0; i < stations.size(); i++) {
            if (app.currentStation != null && stations.get(i).getRootAttribute("id").equals(app.currentStation.getRootAttribute("id"))) index = i;
        }
        // A station that the user's station list leaves out (premium only, for a user without premium), or that needs a login
        // the user has not given (nor skipped), is passed over, as the user could not choose or play it.
        List<StationListItem> listed = app.stationListFeed.getStations();
        StationItem station = stations.get(Math.floorMod(index += step, stations.size()));
        for (int i = 1; i < stations.size() && isPassedOver(app, listed, station); i++) {
            station = stations.get(Math.floorMod(index += step, stations.size()));
        }
        play(station);
    }

    private static boolean isPassedOver(ListenMainApplication app, List<StationListItem> listed, StationItem station) {
        if (!listed.isEmpty() && !listed.contains(app.stationListFeed.getStationListItem(station.getRootAttribute("id")))) return true;
        return station.isLoginRequired() && !app.isLoggedIn() && !app.loginSkipped;
    }

    /** Plays the station's current location live, in place of what plays. */
    public void play(StationItem station) {
        ListenMainApplication app = app();
        app.stop();
        setCurrentStation(station);
        app.nowPlayingFeed.clearItem();
        app.preferences.putString("lastPlayedStationId", station.getId());
        app.preferences.commit();
        app.setLiveStream(station.getRootAttribute("name"), station.getDescription(), station.getHqUrl(), station.getLqUrl(), isHq());
        app.playLive();
    }

    /** Back to live: a playing or paused HLS stream moves to its live point; a stopped stream restarts. */
    public void returnToLive() {
        ListenMainApplication app = app();
        StationItem station = app.currentStation;
        skipped = false;
        if (station == null) return;
        if (app.streamingBinder != null && (app.isLivePlaying() || app.playerState == StreamingApplication.PlayerState.PAUSED)) {
            app.streamingBinder.seekToLive();
            if (app.playerState == StreamingApplication.PlayerState.PAUSED) app.resume();
            return;
        }
        app.setLiveStream(station.getRootAttribute("name"), station.getDescription(), station.getHqUrl(), station.getLqUrl(), isHq());
        app.playLive();
    }

    /** Forgets that a skip moved the previous station's HLS stream off live. */
    public void resetHlsInfo() {
        skipped = false;
    }

    /** A premium user on a premium station with HLS streams hears them (they can skip and move off live). */
    public boolean usesHlsStream() {
        ListenMainApplication app = app();
        return app.currentStation != null && app.isPremium() && app.isPremiumStation() && app.currentStation.hasHLSUrls();
    }
}
