package com.revenuecat.purchases;

/** Stand-in for the billing SDK (see README): one entitlement, whether it is active and which store sold it. */
public class EntitlementInfo {
    private final boolean active;
    private final Store store;

    public EntitlementInfo(boolean active, Store store) {
        this.active = active;
        this.store = store;
    }

    public boolean isActive() {
        return active;
    }

    public Store getStore() {
        return store;
    }
}
