package com.revenuecat.purchases;

/** Stand-in for the billing SDK (see README): what the store knows of the buyer; nothing is bought here, so no entitlement is active. */
public class PurchaserInfo {
    private final String originalAppUserId;
    private final EntitlementInfos entitlements = new EntitlementInfos();

    public PurchaserInfo(String originalAppUserId) {
        this.originalAppUserId = originalAppUserId;
    }

    public String getOriginalAppUserId() {
        return originalAppUserId;
    }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }
}
