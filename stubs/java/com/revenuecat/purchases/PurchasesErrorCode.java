package com.revenuecat.purchases;

/**
 * Stand-in for the billing SDK (RevenueCat), which no served package provides (see README): the
 * kinds of error a purchase or restore reports.
 */
public enum PurchasesErrorCode {
    UnknownError,
    NetworkError,
    StoreProblemError,
    PurchaseNotAllowedError,
    ProductNotAvailableForPurchaseError
}
