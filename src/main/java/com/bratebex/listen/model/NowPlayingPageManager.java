package com.bratebex.listen.model;

import java.util.List;

/**
 * The related items under the now playing screen: the related episodes, and a sign-in
 * row for users who are not signed in. getItems() returns the same list, refilled by updateItems
 * and emptied by clearItems.
 */
public class NowPlayingPageManager extends HomePageManager {

    public void clearItems() {
        items.clear();
    }

    public void updateItems(List<AudibleItem> related) {
        items.clear();
        if (related == null || related.isEmpty()) return;
        items.add(new PageItem(PageItemType.LARGE_DIVIDER));
        for (AudibleItem audible : related) {
            PageItem row = new PageItem(PageItemType.AUDIBLE, audible.title);
            row.audible = audible;
            row.isPremiumOnly = audible.isPremiumOnly;
            items.add(row);
        }
        if (!app().isLoggedIn()) {
            items.add(new PageItem(PageItemType.SIGN_IN_BUTTON, app().getLanguageString("now_playing_sign_in_button")));
        }
        items.add(new PageItem(PageItemType.VERY_LARGE_DIVIDER));
    }
}
