package com.bratebex.listen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * BILLING STAND-IN. The app sells its premium tier through a billing SDK (RevenueCat over Play
 * Billing) that this build does not have. This class answers as a store with nothing bought: not
 * subscribed, no Play Store purchase, no premium packages on offer, so every premium gate stays
 * closed. Only a test's own call to setSubscribedForTest may say otherwise; nothing in the app
 * calls it. Listeners hear onInitComplete(false, false) when they register.
 */
public class RevenueCatManager {

    /** What the premium screen hears from the store. */
    public interface RevenueCatListener {
        void onInitComplete(boolean success, boolean messageKitDisplay);
    }

    private static RevenueCatManager instance;

    private final List<RevenueCatListener> listeners = new ArrayList<>();
    private boolean subscribed;
    private String userId;

    public static synchronized RevenueCatManager getInstance() {
        if (instance == null) instance = new RevenueCatManager();
        return instance;
    }

    /** For tests only: what isSubscribed answers. */
    public void setSubscribedForTest(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public synchronized void addEventListener(RevenueCatListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
        listener.onInitComplete(false, false);
    }

    public synchronized void removeEventListener(RevenueCatListener listener) {
        listeners.remove(listener);
    }

    /** Ties purchases to the signed-in user; the stand-in only remembers the id. */
    public void login(String userId, String brandCode) {
        this.userId = userId;
    }

    public void logout() {
        userId = null;
    }

    /** Asks the store for the user's purchases; the stand-in has none. */
    public void updatePurchaserInfo() {
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isPlayStorePurchase() {
        return false;
    }

    /** Premium packages on offer: none without a store. */
    public int countPremiumPackages() {
        return 0;
    }

    /** The product id of the premium subscription; none without a store. */
    public String getPremiumSku() {
        return "";
    }
}
