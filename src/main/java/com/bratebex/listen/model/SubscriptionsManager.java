package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.Observable;

/**
 * The shows the user follows, kept by show id in the subscription table, and the one show the
 * my list page is filtered to (none: all). Observers are told after each change while started.
 */
public class SubscriptionsManager extends Observable {

    private static SubscriptionsManager instance;

    private boolean started;
    private ShowItem subscriptionFilter;

    public static synchronized SubscriptionsManager getInstance() {
        if (instance == null) instance = new SubscriptionsManager();
        return instance;
    }

    private UserInfoManager store() {
        return UserInfoManager.getUserInfoManager(MainApplication.appContext);
    }

    private void changed() {
        if (!started) return;
        setChanged();
        notifyObservers(getSubscribedShows(false));
    }

    public void startSubscriptionsFeed() {
        started = true;
        changed();
    }

    public void stopSubscriptionsFeed() {
        started = false;
    }

    /** Tells observers that the filter changed, so the page shows that show's episodes. */
    public void startSolmelixFeed() {
        setChanged();
        notifyObservers(subscriptionFilter);
    }

    public boolean hasSubscription(ShowItem show) {
        return show != null && store().hasShowSubscription(show.id);
    }

    public void addSubscription(ShowItem show) {
        if (show == null || hasSubscription(show)) return;
        store().addShowSubscription(show.id);
        changed();
    }

    public void removeSubscription(ShowItem show) {
        if (show == null) return;
        store().removeShowSubscription(show.id);
        if (show.equals(subscriptionFilter)) subscriptionFilter = null;
        changed();
    }

    public void clearSubscriptions() {
        store().clearTable(UserInfoManager.TABLE_SUBSCRIPTION);
        subscriptionFilter = null;
        changed();
    }

    /** The followed shows known to the shows feed; with filterOnly, just the filter show. */
    public ArrayList<ShowItem> getSubscribedShows(boolean filterOnly) {
        ArrayList<ShowItem> result = new ArrayList<>();
        if (filterOnly) {
            if (subscriptionFilter != null) result.add(subscriptionFilter);
            return result;
        }
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        ArrayList<Integer> ids = store().getShowSubscriptions();
        if (app == null || app.showsFeed == null) return result;
        for (ShowItem show : app.showsFeed.getShows()) {
            if (ids.contains(show.id)) result.add(show);
        }
        return result;
    }

    /** Selects the show to filter by; selecting it again clears the filter. */
    public void setSubscriptionFilter(ShowItem show) {
        subscriptionFilter = show != null && show.equals(subscriptionFilter) ? null : show;
    }

    public boolean isSubscriptionFilter(ShowItem show) {
        return subscriptionFilter != null && subscriptionFilter.equals(show);
    }
}
