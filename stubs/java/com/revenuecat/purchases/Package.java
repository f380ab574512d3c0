package com.revenuecat.purchases;

import com.android.billingclient.api.SkuDetails;

/** Stand-in for the billing SDK (see README): a package on offer and its store product. */
public class Package {
    private final SkuDetails product;

    public Package(SkuDetails product) {
        this.product = product;
    }

    public SkuDetails getProduct() {
        return product;
    }
}
