/*
 * Runs one query across up to five result feeds and turns their answers into screen rows. search
 * encodes the query and restarts each feed. Each feed parses its JSON into its own results list
 * and notifies; update passes that data (the list or the parse exception) to this manager's
 * observers, so one search can bring several notifications. getItems reads the five lists, which
 * hold the last answers until clear empties them. The manager is a lazily made singleton that
 * subscribes to its feeds once, in its constructor.
 */
package com.bratebex.listen.model.search;

import android.net.Uri;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.StationListItem;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvolia.framework.controller.MainApplication;

import app.listen.api.ApiUrls;
import feeds.DataFeed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Search: one query is sent to the search service for stations, podcasts, podcast episodes and
 * (when enabled) listen again shows and episodes; each answers a JSON array (StationListItem,
 * ShowItem or AudibleItem objects). Observers are told whenever results change; getItems gives one
 * tab's rows, listen again episodes listed as podcast episodes are.
 */
public class SearchPageManager extends Observable implements Observer {

    /** A search request whose answer is a JSON array of T. */
    private static class ResultFeed<T> extends DataFeed {
        /**
         * Gson target type; an erased List<T> can't tell Gson the element class, so each feed is
         * given a TypeToken type.
         */
        private final Type type;
        /**
         * Last parsed answer; it starts empty and is replaced, never merged, on each answer,
         * failure or clear.
         */
        List<T> results = new ArrayList<>();

        ResultFeed(Type type) {
            this.type = type;
        }

        @Override
        public void parseData(InputStream inputStream) {
            try {
                List<T> parsed = new Gson().fromJson(new InputStreamReader(inputStream, "UTF-8"), type);
                // Gson returns null for an empty body, which becomes an empty list so getItems
                // never meets null.
                results = parsed != null ? parsed : new ArrayList<T>();
            } catch (JsonParseException | IOException e) {
                // A bad body or read error empties this feed's results and passes the exception,
                // not a list, to observers.
                results = new ArrayList<>();
                setChanged();
                notifyObservers(e);
                return;
            }
            setChanged();
            notifyObservers(results);
        }
    }

    private static SearchPageManager instance;

    private final ResultFeed<StationListItem> stations = new ResultFeed<>(new TypeToken<ArrayList<StationListItem>>() {}.getType());
    private final ResultFeed<ShowItem> podcasts = new ResultFeed<>(new TypeToken<ArrayList<ShowItem>>() {}.getType());
    private final ResultFeed<AudibleItem> episodes = new ResultFeed<>(new TypeToken<ArrayList<AudibleItem>>() {}.getType());
    private final ResultFeed<ShowItem> shows = new ResultFeed<>(new TypeToken<ArrayList<ShowItem>>() {}.getType());
    private final ResultFeed<AudibleItem> showEpisodes = new ResultFeed<>(new TypeToken<ArrayList<AudibleItem>>() {}.getType());

    public static synchronized SearchPageManager getInstance() {
        if (instance == null) instance = new SearchPageManager();
        return instance;
    }

    /**
     * Registering here means every feed's notification reaches update for the life of the
     * singleton.
     */
    private SearchPageManager() {
        stations.addObserver(this);
        podcasts.addObserver(this);
        episodes.addObserver(this);
        shows.addObserver(this);
        showEpisodes.addObserver(this);
    }

    private static ListenMainApplication app() {
        return (ListenMainApplication) MainApplication.instance;
    }

    /** Search is offered when the app has a search service. */
    public boolean isEnabled() {
        return ApiUrls.searchUrl != null && !ApiUrls.searchUrl.isEmpty();
    }

    /** Searching listen again shows and episodes is offered when the app's config turns it on ("searchShows"). */
    public boolean isEnabledShows() {
        // Only the exact config string "true" turns this on; any other value, or none, leaves it
        // off.
        return isEnabled() && "true".equals(app().config.getValue(ApiUrls.appCode, "searchShows"));
    }

    /**
     * Used for each feed on every search: the feed is stopped before its url is swapped, then
     * started with the new query's url.
     */
    private static void start(DataFeed feed, String url) {
        feed.stopFeed();
        feed.setUpdateInterval(-1);
        feed.setMaxLoadErrors(0);
        feed.setUrl(url);
        feed.startFeed();
    }

    public void search(String query) {
        // Encoded once and shared, so "rock & roll" becomes "rock%20%26%20roll" in every url.
        String encoded = Uri.encode(query);
        start(stations, ApiUrls.searchStations(encoded));
        start(podcasts, ApiUrls.searchPodcasts(encoded));
        start(episodes, ApiUrls.searchPodcastEpisodes(encoded));
        // When listen again search is off, these two feeds are not started and keep whatever they
        // last held.
        if (isEnabledShows()) {
            start(shows, ApiUrls.searchListenAgainShows(encoded));
            start(showEpisodes, ApiUrls.searchListenAgainEpisodes(encoded));
        }
    }

    public void clear() {
        // All five feeds, the listen again ones included, are stopped and emptied, then one
        // notification with null data follows.
        for (ResultFeed<?> feed : new ResultFeed<?>[]{stations, podcasts, episodes, shows, showEpisodes}) {
            feed.stopFeed();
            feed.results = new ArrayList<>();
        }
        setChanged();
        notifyObservers();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The feed's list or exception is passed on unchanged, but the feed it came from is not.
        setChanged();
        notifyObservers(data);
    }

    private void addStations(List<PageItem> items) {
        for (StationListItem station : stations.results) {
            PageItem row = new PageItem(PageItemType.STATION, station.stationName);
            row.station = station;
            row.isPremiumOnly = station.isPremium();
            items.add(row);
        }
    }

    private static void addShows(List<PageItem> items, List<ShowItem> list) {
        for (ShowItem show : list) {
            PageItem row = new PageItem(PageItemType.SHOW, show.title);
            row.show = show;
            row.isPremiumOnly = show.isPremiumOnly;
            items.add(row);
        }
    }

    private static void addEpisodes(List<PageItem> items, List<AudibleItem> list) {
        for (AudibleItem audible : list) {
            PageItem row = new PageItem(PageItemType.AUDIBLE, audible.title);
            row.audible = audible;
            row.onDemand = audible.toAudibleOnDemandItem();
            row.isPremiumOnly = audible.isPremiumOnly;
            items.add(row);
        }
    }

    /**
     * Inserts a title row at index before only when rows were added after it, so an empty section
     * gets no heading.
     */
    private void addSection(List<PageItem> items, String titleKey, int before) {
        if (items.size() > before) items.add(before, new PageItem(PageItemType.TITLE, app().getLanguageString(titleKey)));
    }

    /** The rows of one tab; ALL has a titled section for each kind. */
    public List<PageItem> getItems(SearchType searchType) {
        ArrayList<PageItem> items = new ArrayList<>();
        int before;
        switch (searchType) {
            case STATIONS:
                addStations(items);
                break;
            case PODCASTS:
                addShows(items, podcasts.results);
                // In this tab the heading sits between podcasts and episodes: 2 podcasts and 3
                // episodes give 2 show rows, the "search_podcasts" title, then 3 episodes; with no
                // episodes there is no title.
                before = items.size();
                addEpisodes(items, episodes.results);
                addSection(items, "search_podcasts", before);
                break;
            case SHOWS:
                addShows(items, shows.results);
                addEpisodes(items, showEpisodes.results);
                break;
            // ALL, and any other value, stacks three sections. For example, 3 stations, 2 podcasts
            // and nothing else give the stations title at 0, stations at 1-3, the podcasts title
            // at 4 and podcasts at 5-6: 7 rows, with no shows title.
            default:
                addStations(items);
                addSection(items, "search_stations", 0);
                before = items.size();
                addShows(items, podcasts.results);
                addEpisodes(items, episodes.results);
                addSection(items, "search_podcasts", before);
                before = items.size();
                addShows(items, shows.results);
                addEpisodes(items, showEpisodes.results);
                addSection(items, "search_shows", before);
                break;
        }
        // Every row, title rows included, is tagged with the tab it was built for.
        for (PageItem item : items) item.searchType = searchType;
        return items;
    }
}
