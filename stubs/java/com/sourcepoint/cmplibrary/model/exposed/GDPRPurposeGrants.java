/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; this folder holds the
 * few types SourcepointManager uses. The stand-in shows no consent message and answers, on the
 * main thread, that nothing was consented to (empty consent string, no vendor grants).
 */
package com.sourcepoint.cmplibrary.model.exposed;

/** Whether one vendor is granted. */
public class GDPRPurposeGrants {
    private final boolean granted;

    public GDPRPurposeGrants(boolean granted) {
        this.granted = granted;
    }

    public boolean getGranted() {
        return granted;
    }
}
