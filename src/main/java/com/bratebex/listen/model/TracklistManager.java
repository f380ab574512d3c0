package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvolia.framework.controller.MainApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.listen.api.ApiUrls;
import feeds.DataFeed;

/**
 * The track list Now Playing shows, newest track first; observers are told when it changes. While
 * it has observers and no on-demand item is queued, it holds the current live station's recent
 * tracks (ApiUrls.getPlaylistUrl: those of the last hour, reloaded every minute, loaded afresh when
 * the station changes). Each track is placed by its start's time of day.
 */
public class TracklistManager extends Observable {

    private static final long RECENT_MS = 60 * 60 * 1000;
    private static final int RELOAD_SECS = 60;

    private static TracklistManager instance;

    private final ArrayList<TracklistItem> tracks = new ArrayList<>();

    /** The playlist answer: a JSON array of tracks in the station list's now-playing form. */
    private final DataFeed recentTracksFeed = new DataFeed() {
        @Override
        public void parseData(InputStream inputStream) {
            StationListNowPlayingItem[] played;
            try {
                played = new Gson().fromJson(new InputStreamReader(inputStream, "UTF-8"), StationListNowPlayingItem[].class);
            } catch (JsonParseException | IOException e) {
                return;
            }
            List<TracklistItem> list = new ArrayList<>();
            for (StationListNowPlayingItem entry : played == null ? new StationListNowPlayingItem[0] : played) {
                TracklistItem track = new TracklistItem();
                track.nowPlayingTrack = entry.nowPlayingTrack;
                track.nowPlayingArtist = entry.nowPlayingArtist;
                track.nowPlayingSmallImage = entry.nowPlayingSmallImage;
                try {
                    Calendar start = Calendar.getInstance();
                    start.setTime(StationListItem.inputFormat.parse(entry.nowPlayingTime));
                    track.startPositionMs = ((start.get(Calendar.HOUR_OF_DAY) * 60L + start.get(Calendar.MINUTE)) * 60 + start.get(Calendar.SECOND)) * 1000;
                } catch (Exception e) {
                    continue;
                }
                track.endPositionMs = track.startPositionMs + entry.nowPlayingDuration * 1000L;
                list.add(track);
            }
            setTracks(list);
        }
    };

    public static synchronized TracklistManager getInstance() {
        if (instance == null) instance = new TracklistManager();
        return instance;
    }

    public void setTracks(List<TracklistItem> list) {
        synchronized (tracks) {
            tracks.clear();
            if (list != null) tracks.addAll(list);
            Collections.sort(tracks, Sort.TRACK_PLAYED.getTrackComparator());
        }
        setChanged();
        notifyObservers();
    }

    public List<PageItem> getItems() {
        ArrayList<PageItem> result = new ArrayList<>();
        synchronized (tracks) {
            for (TracklistItem track : tracks) {
                PageItem row = new PageItem(PageItemType.TRACK, track.nowPlayingTrack);
                row.track = track;
                result.add(row);
            }
        }
        return result;
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        super.addObserver(observer);
        loadRecentTracks();
    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
        if (countObservers() == 0) recentTracksFeed.stopFeed();
    }

    /** After the station changed, or once observed: the current station's recent tracks, while observed. */
    public void loadRecentTracks() {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        recentTracksFeed.stopFeed();
        setTracks(null);
        if (countObservers() == 0 || app == null || app.currentStation == null || !app.onDemandQueue.isEmpty()) return;
        String from = String.valueOf((System.currentTimeMillis() - RECENT_MS) / 1000);
        recentTracksFeed.setUrl(ApiUrls.getPlaylistUrl(app.currentStation.getRootAttribute("id"), from));
        recentTracksFeed.setUpdateInterval(RELOAD_SECS);
        recentTracksFeed.setMaxLoadErrors(3);
        recentTracksFeed.startFeed();
    }
}
