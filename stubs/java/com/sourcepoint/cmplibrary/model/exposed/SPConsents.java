/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; this folder holds the
 * few types SourcepointManager uses. The stand-in shows no consent message and answers, on the
 * main thread, that nothing was consented to (empty consent string, no vendor grants).
 */
package com.sourcepoint.cmplibrary.model.exposed;

import java.util.Map;

/** The user's GDPR consent: the consent string and the grant of each vendor (by vendor id). */
public class SPConsents {
    private final String euconsent;
    private final Map<String, GDPRPurposeGrants> grants;

    public SPConsents(String euconsent, Map<String, GDPRPurposeGrants> grants) {
        this.euconsent = euconsent;
        this.grants = grants;
    }

    public String getEuconsent() {
        return euconsent;
    }

    public Map<String, GDPRPurposeGrants> getGrants() {
        return grants;
    }
}
