/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; these are its consent
 * model types that the app's files name (ConsentJson, SPConsents), holding what the stand-in
 * answers.
 */
package consent;

import java.util.List;

/** A CCPA answer: the status, the US privacy string and what was rejected. */
public class CcpaConsent extends CcpaState {
    public final String uuid;
    public final String status;
    public final String uspString;
    public final List<String> rejectedCategories;
    public final boolean applies;
    public final List<String> rejectedVendors;

    public CcpaConsent(String uuid, String status, String uspString, List<String> rejectedCategories, boolean applies,
                       List<String> rejectedVendors) {
        this.uuid = uuid;
        this.status = status;
        this.uspString = uspString;
        this.rejectedCategories = rejectedCategories;
        this.applies = applies;
        this.rejectedVendors = rejectedVendors;
    }
}
