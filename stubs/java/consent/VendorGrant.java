/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; these are its consent
 * model types that the app's files name (ConsentJson, SPConsents), holding what the stand-in
 * answers.
 */
package consent;

import java.util.Map;

/** One vendor's grant, and its grant per purpose. */
public class VendorGrant {
    public final boolean granted;
    public final Map<String, Boolean> purposeGrants;

    public VendorGrant(boolean granted, Map<String, Boolean> purposeGrants) {
        this.granted = granted;
        this.purposeGrants = purposeGrants;
    }
}
