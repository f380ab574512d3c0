package com.android.billingclient.api;

/**
 * Stand-in for Play Billing, which this build does not have (see README): a subscription product,
 * with its period in ISO 8601 form (P1W, P1M, P1Y).
 */
public class SkuDetails {
    private final String subscriptionPeriod;

    public SkuDetails(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
