/*
 * Fills the inherited items list with the shows page's rows: a carousel row holding the
 * highlighted shows, then a title row and one row per show, each copying the show and its
 * premium-only flag.
 */
package com.bratebex.listen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The shows page: the highlighted shows as a carousel, then every show. getItems() returns the
 * same list, refilled by each updateItems.
 */
public class ShowPageManager extends HomePageManager {

    public void updateItems(List<ShowItem> shows, List<ShowItem> highlightedShows) {
        // The list is reused, so earlier rows are dropped before the new ones are added.
        items.clear();
        // With no highlighted shows, null or empty, no carousel row is added at all.
        if (highlightedShows != null && !highlightedShows.isEmpty()) {
            PageItem carousel = new PageItem(PageItemType.SHOW_HIGHLIGHTED_LIST);
            carousel.highlightedItems = new ArrayList<>();
            for (ShowItem show : highlightedShows) {
                // A show with a podcast channel becomes a podcast row; any other show becomes a
                // plain show row.
                PageItem row = new PageItem(show.podcastChannel != null ? PageItemType.PODCAST_HIGHLIGHTED : PageItemType.SHOW_HIGHLIGHTED,
                        show.getHighlightedTitle());
                row.show = show;
                row.isPremiumOnly = show.isPremiumOnly;
                carousel.highlightedItems.add(row);
            }
            items.add(carousel);
        }
        // With null shows, no title row is added either, so the page holds at most the carousel.
        if (shows == null) return;
        items.add(new PageItem(PageItemType.TITLE, app().getLanguageString("shows_title")));
        for (ShowItem show : shows) {
            PageItem row = new PageItem(show.podcastChannel != null ? PageItemType.PODCAST : PageItemType.SHOW, show.title);
            row.show = show;
            row.isPremiumOnly = show.isPremiumOnly;
            items.add(row);
        }
    }
}
