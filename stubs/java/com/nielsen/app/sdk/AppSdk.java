package com.nielsen.app.sdk;

/**
 * Stand-in for the Nielsen app measurement SDK, which no served package provides (see README).
 * Only the member the app calls: there is no measurement service here, so the SDK has no
 * opt-out page to offer.
 */
public class AppSdk {

    /** The opt-out web page of the measurement service; none without the service. */
    public String userOptOutURLString() {
        return null;
    }
}
