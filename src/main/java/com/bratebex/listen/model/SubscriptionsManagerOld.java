package com.bratebex.listen.model;

import java.util.HashSet;
import java.util.Set;

/**
 * The show filter of the subscriptions strip where several shows can be toggled: the shows
 * switched off (hidden from the list) are kept for the session.
 */
public class SubscriptionsManagerOld {

    private static SubscriptionsManagerOld instance;

    private final Set<String> filtered = new HashSet<>();

    public static synchronized SubscriptionsManagerOld getInstance() {
        if (instance == null) instance = new SubscriptionsManagerOld();
        return instance;
    }

    private static String key(ShowItem show) {
        return show.getAnalyticsType() + show.getTypeId();
    }

    public synchronized boolean hasSubscriptionFilter(ShowItem show) {
        return show != null && filtered.contains(key(show));
    }

    public synchronized void addSubscriptionFilter(ShowItem show) {
        if (show != null) filtered.add(key(show));
    }

    public synchronized void removeSubscriptionFilter(ShowItem show) {
        if (show != null) filtered.remove(key(show));
    }
}
