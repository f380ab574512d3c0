package com.bratebex.listen.model;

import java.util.ArrayList;

/**
 * A show's page: its image, title, description (with the subscribe button), the season tabs of a serial podcast, the
 * episodes (of the chosen season, or all for -1), and a load-more row while pages are left.
 * getItems() returns the same list, refilled by each updateItems.
 */
public class SolmelixPageManager extends HomePageManager {

    public void updateItems(ShowItem show, SolmelixFeed feed, int season) {
        items.clear();
        if (show == null) return;
        PageItem image = new PageItem(PageItemType.IMAGE, show.title);
        image.imageUrl = show.getImageUrl();
        image.show = show;
        items.add(image);
        PageItem title = new PageItem(PageItemType.TITLE, show.title);
        title.show = show;
        items.add(title);
        PageItem description = new PageItem(PageItemType.DESCRIPTION, show.description);
        description.show = show;
        items.add(description);
        if (feed == null) return;
        ArrayList<Integer> seasons = feed.getSeasons();
        if (show.isSerialPodcast() && seasons.size() > 1) {
            PageItem tabs = new PageItem(PageItemType.SEASONS_TAB);
            tabs.seasonNumbers = seasons;
            items.add(tabs);
        }
        for (AudibleItem audible : feed.getSolmelix(season)) {
            PageItem row = new PageItem(PageItemType.AUDIBLE, audible.title);
            row.audible = audible;
            row.show = show;
            row.isPremiumOnly = audible.isPremiumOnly;
            items.add(row);
            items.add(new PageItem(PageItemType.DIVIDER));
        }
        if (feed.hasNextPage()) {
            items.add(new PageItem(PageItemType.LOAD_MORE_BUTTON, app().getLanguageString("solmelix_load_more")));
        }
    }
}
