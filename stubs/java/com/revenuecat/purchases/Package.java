package com.revenuecat.purchases;

import com.android.billingclient.api.SkuDetails;

/** Stand-in for the billing SDK (see README): a package on offer and its store product. */
public class Package {
    private final String identifier;
    private final SkuDetails product;

    public Package(String identifier, SkuDetails product) {
        this.identifier = identifier;
        this.product = product;
    }

    public String getIdentifier() {
        return identifier;
    }

    public SkuDetails getProduct() {
        return product;
    }
}
