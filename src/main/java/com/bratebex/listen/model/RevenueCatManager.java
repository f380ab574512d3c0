/*
 * Wraps the RevenueCat Purchases SDK in a lazily made singleton that keeps the latest offerings,
 * purchaser info and chosen package, and passes each SDK answer on to the registered listeners.
 * SDK calls first check Purchases.isConfigured and do nothing when it is false, except
 * makePurchase, which reports an error. Premium status is read from the last PurchaserInfo, so
 * isSubscribed is only as current as the latest login, purchase, restore, update or logout answer.
 * Price helpers turn SkuDetails into per-month prices and savings for display.
 */
package com.bratebex.listen.model;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.PurchasesErrorCode;
import com.revenuecat.purchases.Store;
import com.revenuecat.purchases.interfaces.LogInCallback;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

/**
 * The premium tier's store, through the billing SDK (RevenueCat; a stand-in in this build, see
 * README): the current offering's packages, purchase, restore and log-in, with the premium screen's
 * listeners told of each answer. The user is premium while the "premium" entitlement is active; only
 * a test's own call to setSubscribedForTest may say otherwise.
 */
public class RevenueCatManager {

    /**
     * The key looked up among the active entitlements of the last PurchaserInfo.
     */
    public static final String ENTITLEMENT = "premium";

    /** What the premium screen hears from the store. */
    public interface RevenueCatListener {
        /**
         * Called on every addEventListener, even for a listener already added, with whether the
         * SDK is configured; this class always passes false as the second argument.
         */
        void onInitComplete(boolean success, boolean messageKitDisplay);

        void onOfferings(Offerings offerings);

        void onOfferingsError(PurchasesError error);

        void onSubscriptions(List<SkuDetails> subscriptions);

        void onSubscriptionsError(PurchasesError error);

        void onLogin(PurchaserInfo info);

        void onPurchase(Purchase purchase, PurchaserInfo info);

        /**
         * The second argument is false when no purchase could be started, and otherwise carries
         * the SDK's userCancelled flag.
         */
        void onPurchaseError(PurchasesError error, boolean possibleBillingError);

        void onRestore(PurchaserInfo info);

        void onRestoreError(PurchasesError error);
    }

    private static RevenueCatManager instance;

    /**
     * Guarded by this object's monitor; callbacks iterate a copy from listeners().
     */
    private final List<RevenueCatListener> listeners = new ArrayList<>();
    private boolean subscribed;
    /**
     * Null until the first offerings answer arrives, so package lookups return nothing before
     * then.
     */
    private Offerings offerings;
    /**
     * The latest info from any SDK answer; isSubscribed and isPlayStorePurchase read it.
     */
    private PurchaserInfo purchaserInfo;
    private Package selectedPackage;

    /** The store is set up on first use, with the app's context, and its offerings fetched. */
    public static synchronized RevenueCatManager getInstance() {
        if (instance == null) {
            instance = new RevenueCatManager();
            // Configured only when the application object exists; when the SDK is not configured,
            // fetchOfferings below returns at once and later calls are skipped while it stays so.
            if (MainApplication.instance != null) Purchases.configure(MainApplication.instance);
            instance.fetchOfferings();
        }
        return instance;
    }

    /** For tests only: what isSubscribed answers. */
    public void setSubscribedForTest(boolean subscribed) {
        this.subscribed = subscribed;
    }

    private synchronized List<RevenueCatListener> listeners() {
        // A copy taken under the lock, so a listener that removes itself inside a callback, or one
        // added from another thread, cannot disturb the loop.
        return new ArrayList<>(listeners);
    }

    public synchronized void addEventListener(RevenueCatListener listener) {
        // The contains check keeps duplicates out, so a listener hears each answer once.
        if (!listeners.contains(listener)) listeners.add(listener);
        listener.onInitComplete(Purchases.isConfigured(), false);
    }

    public synchronized void removeEventListener(RevenueCatListener listener) {
        listeners.remove(listener);
    }

    public void fetchOfferings() {
        if (!Purchases.isConfigured()) return;
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {
            @Override
            public void onReceived(Offerings received) {
                // Stored before telling listeners so they can call getPremiumPackages from inside
                // onOfferings.
                offerings = received;
                for (RevenueCatListener listener : listeners()) listener.onOfferings(received);
            }

            @Override
            public void onError(PurchasesError error) {
                for (RevenueCatListener listener : listeners()) listener.onOfferingsError(error);
            }
        });
    }

    /** Ties purchases to the signed-in user. */
    public void login(String userId, String brandCode) {
        if (!Purchases.isConfigured() || userId == null) return;
        Purchases.getSharedInstance().logIn(userId, new LogInCallback() {
            @Override
            public void onReceived(PurchaserInfo info, boolean created) {
                purchaserInfo = info;
                for (RevenueCatListener listener : listeners()) listener.onLogin(info);
            }

            @Override
            public void onError(PurchasesError error) {
            }
        });
    }

    public void logout() {
        if (!Purchases.isConfigured()) return;
        Purchases.getSharedInstance().logOut(purchaserInfoListener(false));
    }

    /** Asks the store for the user's purchases. */
    public void updatePurchaserInfo() {
        if (!Purchases.isConfigured()) return;
        Purchases.getSharedInstance().getPurchaserInfo(purchaserInfoListener(false));
    }

    /** Asks the store to restore the user's purchases; the listeners hear onRestore or onRestoreError. */
    public void restorePurchases() {
        if (!Purchases.isConfigured()) return;
        Purchases.getSharedInstance().restorePurchases(purchaserInfoListener(true));
    }

    /**
     * With restore false, a success only stores the info and an error is dropped; with true,
     * listeners also hear onRestore or onRestoreError.
     */
    private ReceivePurchaserInfoListener purchaserInfoListener(final boolean restore) {
        return new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(PurchaserInfo info) {
                purchaserInfo = info;
                if (restore) for (RevenueCatListener listener : listeners()) listener.onRestore(info);
            }

            @Override
            public void onError(PurchasesError error) {
                if (restore) for (RevenueCatListener listener : listeners()) listener.onRestoreError(error);
            }
        };
    }

    private EntitlementInfo activeEntitlement() {
        // Null when no info has arrived yet or the premium entitlement is not among the active
        // ones.
        return purchaserInfo == null ? null : purchaserInfo.getEntitlements().getActive().get(ENTITLEMENT);
    }

    public boolean isSubscribed() {
        return subscribed || activeEntitlement() != null;
    }

    public boolean isPlayStorePurchase() {
        EntitlementInfo entitlement = activeEntitlement();
        // False when there is no active entitlement or it was bought through another store.
        return entitlement != null && entitlement.getStore() == Store.PLAY_STORE;
    }

    /** The current offering's packages, in the store's order. */
    public List<Package> getPremiumPackages() {
        // Empty, not null, before offerings arrive or when there is no current offering; the empty
        // list is immutable.
        if (offerings == null || offerings.getCurrent() == null) return Collections.emptyList();
        return offerings.getCurrent().getAvailablePackages();
    }

    public int countPremiumPackages() {
        return getPremiumPackages().size();
    }

    public void selectPackage(Package premiumPackage) {
        selectedPackage = premiumPackage;
    }

    /** The package the user chose, else the offering's first; null when none is on offer. */
    public Package getPremiumPackage() {
        List<Package> packages = getPremiumPackages();
        // A chosen package counts only while it is still among the current offering's packages, so
        // a stale choice after new offerings falls back to the first.
        if (selectedPackage != null && packages.contains(selectedPackage)) return selectedPackage;
        return packages.isEmpty() ? null : packages.get(0);
    }

    public void makePurchase(Activity activity, Package premiumPackage) {
        // Reported to listeners at once, with a ProductNotAvailableForPurchaseError and false,
        // before any store call.
        if (!Purchases.isConfigured() || premiumPackage == null) {
            PurchasesError error = new PurchasesError(PurchasesErrorCode.ProductNotAvailableForPurchaseError, "No packages");
            for (RevenueCatListener listener : listeners()) listener.onPurchaseError(error, false);
            return;
        }
        Purchases.getSharedInstance().purchasePackage(activity, premiumPackage, new MakePurchaseListener() {
            @Override
            public void onCompleted(Purchase purchase, PurchaserInfo info) {
                // Stored first, so isSubscribed already reflects the purchase when listeners run.
                purchaserInfo = info;
                for (RevenueCatListener listener : listeners()) listener.onPurchase(purchase, info);
            }

            @Override
            public void onError(PurchasesError error, boolean userCancelled) {
                // A purchase the user cancelled needs no message.
                for (RevenueCatListener listener : listeners()) listener.onPurchaseError(error, userCancelled);
            }
        });
    }

    public String getErrorText(PurchasesError error) {
        return error == null ? "" : error.getMessage();
    }

    private static double months(String period) {
        // Period in months: P1W gives 12/52, about 0.23; P1Y gives 12; PnM gives n, so P6M gives
        // 6; anything else, null included, counts as one month.
        if ("P1W".equals(period)) return 12.0 / 52.0;
        if ("P1Y".equals(period)) return 12.0;
        if (period != null && period.matches("P\\d+M")) return Double.parseDouble(period.substring(1, period.length() - 1));
        return 1.0;
    }

    private static double monthly(SkuDetails details) {
        // Price per month in currency units: a yearly 47.99 is 47,990,000 micros, divided by 1e6
        // and by 12 gives about 4.00.
        return details.getPriceAmountMicros() / 1e6 / months(details.getSubscriptionPeriod());
    }

    private static String format(double amount, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        try {
            // Currency.getInstance throws for a null or unknown code; the formatter then keeps the
            // default locale's currency.
            format.setCurrency(Currency.getInstance(currencyCode));
        } catch (IllegalArgumentException | NullPointerException e) {
            // The default currency stays.
        }
        return format.format(amount);
    }

    /** A product's price spread over its months. */
    public String getPricePerMonth(SkuDetails details) {
        return format(monthly(details), details.getPriceCurrencyCode());
    }

    public String getPriceTotal(SkuDetails details) {
        return details.getPrice();
    }

    /** How much less a month costs than with the offering's monthly package, as a percentage; "" without one. */
    public String getPriceSaving(SkuDetails details) {
        for (Package other : getPremiumPackages()) {
            SkuDetails month = other.getProduct();
            // The first package with a one-month period and a positive price is the baseline; the
            // positive check keeps the division below away from zero.
            if ("P1M".equals(month.getSubscriptionPeriod()) && month.getPriceAmountMicros() > 0) {
                // Example: yearly 47.99 against monthly 5.99 gives 100*(1 - 4.00/5.99), about
                // 33.2, rounded to 33, shown as -33%; the monthly package against itself gives 0
                // and so an empty text.
                long saving = Math.round(100 * (1 - monthly(details) / monthly(month)));
                return saving > 0 ? "-" + saving + "%" : "";
            }
        }
        return "";
    }

    /** The language text for a product's period (ISO 8601: P1W, P1M, P1Y). */
    public String getPeriodText(String period) {
        // Any period other than P1W or P1Y, including null or P6M, gets the month text.
        String key = "P1W".equals(period) ? "premium_multi_week" : "P1Y".equals(period) ? "premium_multi_year" : "premium_multi_month";
        // Needs the application object to be a ListenMainApplication, or the cast throws.
        return ((ListenMainApplication) MainApplication.instance).getLanguageString(key);
    }

    /** The product id of the chosen premium package; "" when none is on offer. */
    public String getPremiumSku() {
        Package premiumPackage = getPremiumPackage();
        return premiumPackage == null ? "" : premiumPackage.getProduct().getSku();
    }
}
