package com.bratebex.listen.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import feeds.DataFeed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shows (listen again shows, box sets, podcasts): a JSON array of ShowItem. Observers get the
 * list, or the exception when the body can't be read.
 */
public class ShowsFeed extends DataFeed {

    private List<ShowItem> shows = new ArrayList<>();
    private boolean sortAZ;
    private final Map<String, Long> viewedAt = new HashMap<>();

    @Override
    public void parseData(InputStream inputStream) {
        List<ShowItem> parsed;
        try {
            parsed = new Gson().fromJson(new InputStreamReader(inputStream, "UTF-8"),
                    new TypeToken<ArrayList<ShowItem>>() {}.getType());
        } catch (JsonParseException | IOException e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        synchronized (this) {
            shows = parsed != null ? parsed : new ArrayList<ShowItem>();
            if (sortAZ) Collections.sort(shows, Sort.AZ.getComparator());
        }
        setChanged();
        notifyObservers(getShows());
    }

    /** Keeps the shows in A-Z order from the next load on. */
    public void setSortAZ(boolean sortAZ) {
        this.sortAZ = sortAZ;
    }

    public synchronized boolean hasShows() {
        return !shows.isEmpty();
    }

    public synchronized ArrayList<ShowItem> getShows() {
        return new ArrayList<>(shows);
    }

    public synchronized ArrayList<ShowItem> getHighlightedShows() {
        ArrayList<ShowItem> result = new ArrayList<>();
        for (ShowItem show : shows) {
            if (show.isHighlighted) result.add(show);
        }
        return result;
    }

    /** Podcasts, the one with the newest episode first. */
    public synchronized ArrayList<ShowItem> getPodcastsByRecent() {
        ArrayList<ShowItem> result = new ArrayList<>();
        for (ShowItem show : shows) {
            if (show.podcastChannel != null) result.add(show);
        }
        Collections.sort(result, Sort.NEW_ACTIVITY.getComparator());
        return result;
    }

    /** The show with this id (as text) or this title. */
    public synchronized ShowItem getShowItem(String key) {
        if (key == null) return null;
        for (ShowItem show : shows) {
            if (key.equals(String.valueOf(show.id)) || key.equals(String.valueOf(show.getTypeId()))) return show;
        }
        return getShowItemByName(key);
    }

    /** The show of this type ("listenagain", "boxset", "podcast") with this type id. */
    public synchronized ShowItem getShowItem(int typeId, String showType) {
        for (ShowItem show : shows) {
            if (show.getTypeId() == typeId && show.getAnalyticsType().equals(showType)) return show;
        }
        return null;
    }

    public synchronized ShowItem getShowItemByName(String title) {
        if (title == null) return null;
        for (ShowItem show : shows) {
            if (title.equals(show.title)) return show;
        }
        return null;
    }

    public synchronized ShowItem getShowItemByStationId(int stationId) {
        for (ShowItem show : shows) {
            if (show.stationId == stationId) return show;
        }
        return null;
    }

    public synchronized ShowItem getShowItemByAppUrl(String appUrl) {
        if (appUrl == null) return null;
        for (ShowItem show : shows) {
            if (appUrl.equals(show.appUrl)) return show;
        }
        return null;
    }

    public synchronized void setShowViewed(ShowItem show) {
        if (show == null) return;
        show.viewed = true;
        viewedAt.put(show.getAnalyticsType() + show.getTypeId(), System.currentTimeMillis());
    }

    /** The show has an episode published since the user last opened it (any episode if never opened). */
    public synchronized boolean hasShowNewEpisodes(ShowItem show) {
        if (show == null || show.lastEpisodePublishedAt == null) return false;
        Long seen = viewedAt.get(show.getAnalyticsType() + show.getTypeId());
        return show.getLastEpisodePublishedDate().getTime() > (seen == null ? 0 : seen);
    }
}
