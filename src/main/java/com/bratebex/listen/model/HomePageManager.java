package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.video.VideoManager;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the home page rows: the highlighted blocks as a carousel, continue listening, the
 * featured video events, the live stations, a premium promotion for users without premium, then
 * the other blocks (promotions and ad rows). getItems() always returns the same list, refilled by each updateItems, so an
 * adapter holding it sees the new rows; the caller tells that adapter in the same step (notifyDataSetChanged).
 */
public class HomePageManager {

    protected final ArrayList<PageItem> items = new ArrayList<>();

    protected static ListenMainApplication app() {
        return (ListenMainApplication) MainApplication.instance;
    }

    public ArrayList<PageItem> getItems() {
        return items;
    }

    public void updateItems(List<StationListItem> stations, List<BlockItem> highlightedBlocks, List<BlockItem> blocks) {
        ListenMainApplication app = app();
        items.clear();
        if (highlightedBlocks != null && !highlightedBlocks.isEmpty()) {
            PageItem carousel = new PageItem(PageItemType.PROMO_TOP_LIST);
            carousel.highlightedItems = new ArrayList<>();
            for (BlockItem block : highlightedBlocks) {
                PageItem promo = new PageItem(PageItemType.PROMO_TOP, block.title);
                promo.block = block;
                promo.isPremiumOnly = block.isPremiumOnly;
                carousel.highlightedItems.add(promo);
            }
            items.add(carousel);
        }
        if (ListeningManager.getInstance().countSolmelix() > 0) {
            items.add(new PageItem(PageItemType.CONTINUE_LISTENING));
        }
        VideoManager videos = VideoManager.getInstance();
        if (videos.isEnabled() && videos.hasFeaturedEvents()) {
            PageItem events = new PageItem(PageItemType.VIDEO_EVENT_LIST);
            events.videoEventItems = videos.getFeaturedEvents();
            items.add(events);
        }
        if (stations != null && !stations.isEmpty()) {
            PageItem listenLive = new PageItem(PageItemType.LISTEN_LIVE, app.getLanguageString("home_listen_live"));
            listenLive.buttonTitle = app.getLanguageString("home_more_stations");
            items.add(listenLive);
            for (StationListItem station : stations) {
                PageItem row = new PageItem(PageItemType.STATION, station.stationName);
                row.station = station;
                row.isPremiumOnly = station.isPremium();
                items.add(row);
            }
        }
        if (app.isPremiumEnabled() && !app.isPremium()) {
            items.add(new PageItem(PageItemType.PROMO_PREMIUM));
        }
        if (blocks != null) {
            for (BlockItem block : blocks) {
                // An "ad" block is an ad row: its title is the ad unit that the row requests.
                PageItem promo = new PageItem("ad".equals(block.type) ? PageItemType.AD
                        : "audio".equals(block.type) ? PageItemType.PROMO_AUDIO : PageItemType.PROMO_GENERIC, block.title);
                promo.block = block;
                promo.isPremiumOnly = block.isPremiumOnly;
                items.add(promo);
            }
        }
    }

    /** A brand's page: the same rows after a row opening the brand's shows in its colour. */
    public void updateItems(List<StationListItem> stations, List<BlockItem> highlightedBlocks, List<BlockItem> blocks,
                            String brandName, int brandColour) {
        updateItems(stations, highlightedBlocks, blocks);
        PageItem shows = new PageItem(PageItemType.SHOWS, brandName);
        shows.color = brandColour;
        int at = 0;
        while (at < items.size() && items.get(at).type != PageItemType.LISTEN_LIVE) at++;
        items.add(Math.min(at, items.size()), shows);
    }
}
