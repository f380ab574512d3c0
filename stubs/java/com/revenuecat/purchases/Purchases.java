package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.interfaces.LogInCallback;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the billing SDK (RevenueCat over Play Billing; see README): no store, no account and
 * no key. Its offerings are the packages that the app's own data names (assets/billing_offerings.json:
 * the current offering's id, and each offering's packages with their store product's details). Nothing
 * can be bought: every purchase fails as not allowed, and a restore or a purchaser look-up finds no
 * active entitlement. Answers come at once, on the caller's thread.
 */
public class Purchases {
    private static Purchases sharedInstance;

    private final Context context;
    private String appUserID;

    private Purchases(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Purchases configure(Context context) {
        sharedInstance = new Purchases(context);
        return sharedInstance;
    }

    public static synchronized boolean isConfigured() {
        return sharedInstance != null;
    }

    public static synchronized Purchases getSharedInstance() {
        if (sharedInstance == null) throw new IllegalStateException("Purchases is not configured");
        return sharedInstance;
    }

    public String getAppUserID() {
        // This stays null until logIn, whereas RevenueCat gives a generated anonymous id.
        return appUserID;
    }

    public void getOfferings(ReceiveOfferingsListener listener) {
        // Offerings come from a bundled asset, not from RevenueCat's servers; any read or parse
        // failure is reported as ProductNotAvailableForPurchaseError.
        try (InputStream in = context.getAssets().open("billing_offerings.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            JSONObject root = new JSONObject(bytes.toString("UTF-8"));
            JSONObject all = root.getJSONObject("offerings");
            Map<String, Offering> offerings = new LinkedHashMap<>();
            for (java.util.Iterator<String> ids = all.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONArray entries = all.getJSONArray(id);
                List<Package> packages = new ArrayList<>();
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    packages.add(new Package(entry.getString("identifier"),
                            new SkuDetails(entry.getJSONObject("product").toString())));
                }
                offerings.put(id, new Offering(id, packages));
            }
            listener.onReceived(new Offerings(offerings.get(root.optString("current")), offerings));
        } catch (Exception e) {
            listener.onError(new PurchasesError(PurchasesErrorCode.ProductNotAvailableForPurchaseError, "No offerings: " + e));
        }
    }

    public void purchasePackage(Activity activity, Package packageToPurchase, MakePurchaseListener listener) {
        // Every purchase fails at once, with userCancelled false, where RevenueCat would open the
        // Play Billing purchase flow.
        listener.onError(new PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError, "No store to buy from"), false);
    }

    public void restorePurchases(ReceivePurchaserInfoListener listener) {
        listener.onReceived(new PurchaserInfo(appUserID));
    }

    public void getPurchaserInfo(ReceivePurchaserInfoListener listener) {
        listener.onReceived(new PurchaserInfo(appUserID));
    }

    public void logIn(String newAppUserID, LogInCallback callback) {
        appUserID = newAppUserID;
        // created is always false, whereas RevenueCat reports whether the log-in made a new user.
        callback.onReceived(new PurchaserInfo(appUserID), false);
    }

    public void logOut(ReceivePurchaserInfoListener listener) {
        appUserID = null;
        listener.onReceived(new PurchaserInfo(null));
    }
}
