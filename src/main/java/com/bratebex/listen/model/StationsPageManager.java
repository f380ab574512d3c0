package com.bratebex.listen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The stations page: a title row, then one row per station. getItems() returns the same list,
 * refilled by each updateItems.
 */
public class StationsPageManager extends HomePageManager {

    public void updateItems(List<StationListItem> stations) {
        items.clear();
        items.add(new PageItem(PageItemType.TITLE, app().getLanguageString("stations_title")));
        if (stations == null) return;
        for (StationListItem station : stations) {
            PageItem row = new PageItem(PageItemType.STATION, station.stationName);
            row.station = station;
            row.isPremiumOnly = station.isPremium();
            items.add(row);
        }
    }

    /** The stations the feed shows (radio stations the user may hear). */
    public void updateItems(StationListFeed feed) {
        updateItems(feed == null ? new ArrayList<StationListItem>() : new ArrayList<>(feed.getStations()));
    }
}
