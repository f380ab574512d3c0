package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing, which this build does not have (see README): a subscription product,
 * read from its details JSON (productId, price, price_amount_micros, price_currency_code, and the
 * period in ISO 8601 form: P1W, P1M, P1Y).
 */
public class SkuDetails {
    private final JSONObject details;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.details = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return details.optString("productId");
    }

    public String getPrice() {
        return details.optString("price");
    }

    public long getPriceAmountMicros() {
        return details.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return details.optString("price_currency_code");
    }

    public String getSubscriptionPeriod() {
        return details.optString("subscriptionPeriod");
    }
}
