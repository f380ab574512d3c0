package com.bratebex.listen.model;

import java.util.List;

/**
 * The podcasts page: a title row, then one row per podcast. getItems() returns the same list,
 * refilled by each updateItems.
 */
public class PodcastsPageManager extends HomePageManager {

    public void updateItems(List<ShowItem> podcasts) {
        items.clear();
        items.add(new PageItem(PageItemType.TITLE, app().getLanguageString("podcasts_title")));
        if (podcasts == null) return;
        for (ShowItem show : podcasts) {
            PageItem row = new PageItem(PageItemType.PODCAST, show.title);
            row.show = show;
            row.isPremiumOnly = show.isPremiumOnly;
            items.add(row);
        }
    }
}
