package com.bratebex.listen.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import feeds.DataFeed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * One show's episodes, a page at a time: JSON {"page": n, "pages": total, "items": [AudibleItem...]}.
 * Page 1 replaces what was held, later pages add to it. Observers get the episodes, or the
 * exception when the body can't be read.
 */
public class SolmelixFeed extends DataFeed {

    private static class Page {
        int page;
        int pages;
        List<AudibleItem> items;
    }

    private ShowItem show;
    private final ArrayList<AudibleItem> solmelix = new ArrayList<>();
    private int page;
    private int pages;
    private boolean loaded;

    /** The show the episodes belong to; a new show drops the episodes held. */
    public synchronized void setShow(ShowItem show) {
        if (this.show == null || !this.show.equals(show)) {
            solmelix.clear();
            page = 0;
            pages = 0;
            loaded = false;
        }
        this.show = show;
    }

    public synchronized ShowItem getShow() {
        return show;
    }

    @Override
    public void parseData(InputStream inputStream) {
        Page result;
        try {
            result = new Gson().fromJson(new InputStreamReader(inputStream, "UTF-8"), Page.class);
            if (result == null) throw new JsonParseException("empty body");
        } catch (JsonParseException | IOException e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        synchronized (this) {
            if (result.page <= 1) solmelix.clear();
            if (result.items != null) solmelix.addAll(result.items);
            page = Math.max(result.page, 1);
            pages = result.pages;
            loaded = true;
        }
        setChanged();
        notifyObservers(getSolmelix());
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public synchronized boolean hasSolmelix() {
        return !solmelix.isEmpty();
    }

    public synchronized ArrayList<AudibleItem> getSolmelix() {
        return new ArrayList<>(solmelix);
    }

    /** The episodes of one season; all of them for -1. */
    public synchronized ArrayList<AudibleItem> getSolmelix(int season) {
        if (season == -1) return getSolmelix();
        ArrayList<AudibleItem> result = new ArrayList<>();
        for (AudibleItem item : solmelix) {
            if (seasonOf(item) == season) result.add(item);
        }
        return result;
    }

    private static int seasonOf(AudibleItem item) {
        if (item.season > 0) return item.season;
        return item.podcastEpisode != null ? item.podcastEpisode.podcastSeasonNumber : 0;
    }

    /** The seasons the episodes fall in, ascending; empty when they have none. */
    public synchronized ArrayList<Integer> getSeasons() {
        TreeSet<Integer> seasons = new TreeSet<>();
        for (AudibleItem item : solmelix) {
            int season = seasonOf(item);
            if (season > 0) seasons.add(season);
        }
        return new ArrayList<>(seasons);
    }

    /** The first season of a serial podcast; -1 (all episodes) otherwise. */
    public synchronized int getDefaultSeason() {
        ArrayList<Integer> seasons = getSeasons();
        return show != null && show.isSerialPodcast() && !seasons.isEmpty() ? seasons.get(0) : -1;
    }

    public synchronized boolean hasNextPage() {
        return loaded && page < pages;
    }

    public synchronized int getNextPage() {
        return page + 1;
    }

    public synchronized AudibleItem getAudibleByEpisodeId(int episodeId) {
        for (AudibleItem item : solmelix) {
            if (item.id == episodeId) return item;
        }
        return null;
    }
}
