package com.android.billingclient.api;

/** Stand-in for Play Billing (see README): a completed purchase; the stand-in store completes none. */
public class Purchase {
}
