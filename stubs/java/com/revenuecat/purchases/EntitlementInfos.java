package com.revenuecat.purchases;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the billing SDK (see README): the buyer's entitlements by id; none here. */
public class EntitlementInfos {
    private final Map<String, EntitlementInfo> all = new HashMap<>();

    public Map<String, EntitlementInfo> getAll() {
        return all;
    }

    public Map<String, EntitlementInfo> getActive() {
        Map<String, EntitlementInfo> active = new HashMap<>();
        for (Map.Entry<String, EntitlementInfo> entry : all.entrySet()) {
            if (entry.getValue().isActive()) active.put(entry.getKey(), entry.getValue());
        }
        return active;
    }

    public EntitlementInfo get(String identifier) {
        return all.get(identifier);
    }
}
