/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; these are its consent
 * model types that the app's files name (ConsentJson, SPConsents), holding what the stand-in
 * answers.
 */
package consent;

import java.util.List;
import java.util.Map;

/** A GDPR answer: the TC string (euconsent), TCF data, each vendor's grant and the accepted categories. */
public class GdprConsent extends GdprState {
    public final String uuid;
    public final Map<String, Object> tcData;
    public final Map<String, VendorGrant> grants;
    public final String euconsent;
    public final boolean applies;
    public final List<String> acceptedCategories;

    public GdprConsent(String uuid, Map<String, Object> tcData, Map<String, VendorGrant> grants, String euconsent,
                       boolean applies, List<String> acceptedCategories) {
        this.uuid = uuid;
        this.tcData = tcData;
        this.grants = grants;
        this.euconsent = euconsent;
        this.applies = applies;
        this.acceptedCategories = acceptedCategories;
    }
}
