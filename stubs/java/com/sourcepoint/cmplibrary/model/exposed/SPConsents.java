/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; this folder holds the
 * few types SourcepointManager uses. The stand-in shows no consent message and answers, on the
 * main thread with the vendor grants that a test sets (by default none: nothing consented).
 */
package com.sourcepoint.cmplibrary.model.exposed;

import consent.ConsentBundle;
import consent.GdprConsent;
import consent.GdprWrapper;
import consent.VendorGrant;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The user's GDPR consent: the consent string and the grant of each vendor (by vendor id). */
public class SPConsents extends ConsentBundle {
    private final String euconsent;
    private final Map<String, GDPRPurposeGrants> grants;

    public SPConsents(String euconsent, Map<String, GDPRPurposeGrants> grants) {
        super(new GdprWrapper(new GdprConsent(UUID.randomUUID().toString(), new HashMap<String, Object>(),
                new HashMap<String, VendorGrant>(grants), euconsent, true, Collections.<String>emptyList())), null);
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
