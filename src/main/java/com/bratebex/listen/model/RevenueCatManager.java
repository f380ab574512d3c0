package com.bratebex.listen.model;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.PurchasesErrorCode;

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

        void onOfferings(Offerings offerings);

        void onOfferingsError(PurchasesError error);

        void onSubscriptions(List<SkuDetails> subscriptions);

        void onSubscriptionsError(PurchasesError error);

        void onLogin(PurchaserInfo info);

        void onPurchase(Purchase purchase, PurchaserInfo info);

        void onPurchaseError(PurchasesError error, boolean possibleBillingError);

        void onRestore(PurchaserInfo info);

        void onRestoreError(PurchasesError error);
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

    /** The premium package on offer; null, as none is. */
    public Package getPremiumPackage() {
        return null;
    }

    /** A purchase is refused: there is no store to buy from. */
    public void makePurchase(Activity activity, Package premiumPackage) {
        PurchasesError error = new PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError, "Purchases are not available");
        for (RevenueCatListener listener : new ArrayList<>(listeners)) {
            listener.onPurchaseError(error, false);
        }
    }

    public String getErrorText(PurchasesError error) {
        return error == null ? "" : error.getMessage();
    }

    /** Prices and periods of a product; the stand-in store offers none, so there are none to show. */
    public String getPricePerMonth(SkuDetails details) {
        return "";
    }

    public String getPriceTotal(SkuDetails details) {
        return "";
    }

    public String getPriceSaving(SkuDetails details) {
        return "";
    }

    public String getPeriodText(String period) {
        return "";
    }

    /** The product id of the premium subscription; none without a store. */
    public String getPremiumSku() {
        return "";
    }
}
