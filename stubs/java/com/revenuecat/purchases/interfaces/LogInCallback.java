package com.revenuecat.purchases.interfaces;

import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;

/** Stand-in for the billing SDK (see README): the answer to a log-in. */
public interface LogInCallback {
    void onReceived(PurchaserInfo purchaserInfo, boolean created);

    void onError(PurchasesError error);
}
