/*
 * Turns a ConsentBundle into one JSON object with a "gdpr" and a "ccpa" member, each built only
 * when the bundle's wrapper holds a consent state of the matching kind. All the work runs inside a
 * single try, and rethrowUnchecked lets any failure, JSONException included, leave the method
 * unchanged despite the missing throws clause.
 */
package app.lifecycle;

import kotlin.Unit;

import consent.CcpaConsent;
import consent.CcpaState;
import consent.CcpaWrapper;
import consent.ConsentBundle;
import consent.GdprConsent;
import consent.GdprState;
import consent.GdprWrapper;
import consent.VendorGrant;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The consent platform's answer as JSON (its "gdpr" and "ccpa" parts). This member was merged
 * into ConsentJsonUtil by the shrinker.
 */
public final class ConsentJson {
    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets the caller write throw before the call.
        throw (T) thrown;
    }

    /**
     * org.json's put with a null value removes the key. So "gdpr" is absent unless the state is a
     * GdprConsent, "ccpa" is absent unless it is a CcpaConsent, and "granted" is absent for a null
     * grant.
     */
    public static final JSONObject buildConsentJson(ConsentBundle consents) {
        try {
            // A null bundle throws here, before any JSON is built, and the exception leaves
            // unchanged through the catch.
            Intrinsics.checkNotNullParameter(consents, "<this>");
            JSONObject consentObject = new JSONObject();
            GdprWrapper gdprConsentData = consents.gdpr;
            JSONObject ccpaObject = null;
            GdprState gdprState;
            if (gdprConsentData == null) {
                gdprState = null;
            } else {
                gdprState = gdprConsentData.state;
            }

            GdprConsent gdprConsent;
            // A null wrapper, a null state and a state that is not a GdprConsent all lead to a
            // null gdprObject.
            if (gdprState instanceof GdprConsent) {
                gdprConsent = (GdprConsent) gdprState;
            } else {
                gdprConsent = null;
            }

            JSONObject gdprObject;
            if (gdprConsent == null) {
                gdprObject = null;
            } else {
                gdprObject = new JSONObject();
                gdprObject.put("uuid", gdprConsent.uuid);
                gdprObject.put("tcData", new JSONObject(gdprConsent.tcData));
                Map<String, VendorGrant> grants = gdprConsent.grants;
                Intrinsics.checkNotNullParameter(grants, "<this>");
                JSONObject jsonGrants = new JSONObject();
                for (Map.Entry<String, VendorGrant> entry : grants.entrySet()) {
                    String key = entry.getKey();
                    JSONObject jsonGrant = new JSONObject();
                    VendorGrant grant = entry.getValue();
                    // With a null VendorGrant both "granted" and "purposeGrants" are dropped, so
                    // that vendor maps to an empty object {} but still appears under "grants".
                    jsonGrant.put("granted", grant == null ? null : Boolean.valueOf(grant.granted));
                    VendorGrant purposeGrant;
                    jsonGrant.put("purposeGrants", (purposeGrant = entry.getValue()) == null ? null : new JSONObject(purposeGrant.purposeGrants));
                    Unit done = Unit.INSTANCE;
                    jsonGrants.put(key, jsonGrant);
                }
                // "grants" is always present in the gdpr part, as {} when the grants map is empty.
                gdprObject.put("grants", jsonGrants);

                gdprObject.put("euconsent", gdprConsent.euconsent);
                // The gdpr and ccpa parts both write their applies flag under the key "apply".
                gdprObject.put("apply", gdprConsent.applies);
                gdprObject.put("acceptedCategories", new JSONArray(gdprConsent.acceptedCategories));
            }

            consentObject.put("gdpr", gdprObject);
            CcpaWrapper ccpaConsentData = consents.ccpa;
            CcpaState ccpaState;
            if (ccpaConsentData == null) {
                ccpaState = null;
            } else {
                ccpaState = ccpaConsentData.state;
            }

            CcpaConsent ccpaConsent;
            if (ccpaState instanceof CcpaConsent) {
                ccpaConsent = (CcpaConsent) ccpaState;
            } else {
                ccpaConsent = null;
            }

            // Mirrors the gdpr part: this part exists only for a CcpaConsent, and its uspString
            // field is written under the lower-case key "uspstring".
            if (ccpaConsent != null) {
                ccpaObject = new JSONObject();
                ccpaObject.put("uuid", ccpaConsent.uuid);
                ccpaObject.put("status", ccpaConsent.status);
                ccpaObject.put("uspstring", ccpaConsent.uspString);
                ccpaObject.put("rejectedCategories", new JSONArray(ccpaConsent.rejectedCategories));
                ccpaObject.put("apply", ccpaConsent.applies);
                ccpaObject.put("rejectedVendors", new JSONArray(ccpaConsent.rejectedVendors));
            }

            consentObject.put("ccpa", ccpaObject);

            // When neither consent is present the result is the empty object {}.
            return consentObject;
        } catch (Throwable thrown) {
            // Any failure, including the checked JSONException, propagates unwrapped even though
            // no throws clause is declared.
            throw rethrowUnchecked(thrown);
        }
    }
}
