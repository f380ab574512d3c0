/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; this folder holds the
 * few types SourcepointManager uses. The stand-in shows no consent message and answers, on the
 * main thread with the vendor grants that a test sets (by default none: nothing consented).
 */
package com.sourcepoint.cmplibrary.model.exposed;

import consent.VendorGrant;

import java.util.Collections;

/** Whether one vendor is granted. */
public class GDPRPurposeGrants extends VendorGrant {
    public GDPRPurposeGrants(boolean granted) {
        super(granted, Collections.<String, Boolean>emptyMap());
    }

    public boolean getGranted() {
        return granted;
    }
}
