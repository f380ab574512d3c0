package com.bratebex.listen.model;

/**
 * The kinds of row on the app's list pages; getValue() is the RecyclerView view type.
 */
public enum PageItemType {
    TITLE, TITLE_NO_PADDING, TITLE_LARGE, DESCRIPTION, IMAGE, DIVIDER, LARGE_DIVIDER, VERY_LARGE_DIVIDER,
    STATION, LISTEN_LIVE, MESSAGE_STATION, SHOW, SHOWS, SHOW_HIGHLIGHTED, SHOW_HIGHLIGHTED_LIST,
    SHOW_HIGHLIGHTED_DIVIDER, PODCAST, PODCAST_HIGHLIGHTED, PODCAST_HIGHLIGHTED_LIST, AUDIBLE,
    CONTINUE_LISTENING, TRACK, PLAYLIST, LOADING_RELATED, LOAD_MORE_BUTTON, VIEW_ALL_BUTTON,
    SIGN_IN_BUTTON, SORT, SEASONS_TAB, SUBSCRIPTION_FILTER, SUBSCRIPTION_SELECTION, PROMO_TOP,
    PROMO_TOP_LIST, PROMO_GENERIC, PROMO_AUDIO, PROMO_PREMIUM, PACKAGE_PREMIUM, PACKAGE_PREMIUM_SELECTED,
    BENEFIT_PREMIUM_TOP, BENEFIT_PREMIUM_MIDDLE, BENEFIT_PREMIUM_BOTTOM, VIDEO_EVENT, VIDEO_EVENT_LIST,
    VIDEO_HIGHLIGHT, AD, AD_NO_BLOCKS;

    public int getValue() {
        return ordinal();
    }

    /** The type with this value, or null for a value that names none. */
    public static PageItemType fromInt(int value) {
        PageItemType[] types = values();
        return value >= 0 && value < types.length ? types[value] : null;
    }
}
