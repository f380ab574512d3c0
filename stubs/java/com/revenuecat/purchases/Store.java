package com.revenuecat.purchases;

/** Stand-in for the billing SDK (see README): the store that sold an entitlement. */
public enum Store {
    APP_STORE, MAC_APP_STORE, PLAY_STORE, STRIPE, PROMOTIONAL, UNKNOWN_STORE
}
