package com.bratebex.listen.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

/**
 * The track list of what is playing on demand, newest track first; observers are told when it
 * changes.
 */
public class TracklistManager extends Observable {

    private static TracklistManager instance;

    private final ArrayList<TracklistItem> tracks = new ArrayList<>();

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
}
