package com.bratebex.listen.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.util.List;

/**
 * The live station being listened to, and its live-radio options: HQ or LQ stream, HLS, and the
 * premium track skip. Skipping and moving within a live HLS stream need a seekable live player,
 * which this build's live player is not: skipTrack answers false (the screens tell the user that
 * skipping is unavailable), and the player is always at live. Previous and next play the
 * neighbouring stations.
 */
public class StationManager {

    private static StationManager instance;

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

    /** Playing at the live point (the live player plays nothing else). */
    public boolean isLive() {
        return true;
    }

    /** Playing a skipped-to track rather than live (never, see the class comment). */
    public boolean isSkipTrack() {
        return false;
    }

    /** Skips the current track; false when no skip happened. */
    public boolean skipTrack() {
        return false;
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
        // A station that needs a login the user has not given (nor skipped) is passed over, as a tap on it would not play it.
        StationItem station = stations.get(Math.floorMod(index += step, stations.size()));
        for (int i = 1; i < stations.size() && station.isLoginRequired() && !app.isLoggedIn() && !app.loginSkipped; i++) {
            station = stations.get(Math.floorMod(index += step, stations.size()));
        }
        app.stop();
        setCurrentStation(station);
        app.nowPlayingFeed.clearItem();
        app.preferences.putString("lastPlayedStationId", station.getId());
        app.preferences.commit();
        app.setLiveStream(station.getRootAttribute("name"), station.getDescription(), station.getHqUrl(), station.getLqUrl(), isHq());
        app.playLive();
    }

    /** Back to live: restarts the station's live stream when it is not playing. */
    public void returnToLive() {
        ListenMainApplication app = app();
        StationItem station = app.currentStation;
        if (station == null || app.isLivePlaying()) return;
        app.setLiveStream(station.getRootAttribute("name"), station.getDescription(), station.getHqUrl(), station.getLqUrl(), isHq());
        app.playLive();
    }

    /** Forgets any position within the HLS window of the previous station. */
    public void resetHlsInfo() {
    }
}
