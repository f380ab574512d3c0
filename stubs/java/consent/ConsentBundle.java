/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; these are its consent
 * model types that the app's files name (ConsentJson, SPConsents), holding what the stand-in
 * answers.
 */
package consent;

/** The user's consents: the GDPR part and the CCPA part (either may be absent). */
public class ConsentBundle {
    public final GdprWrapper gdpr;
    public final CcpaWrapper ccpa;

    public ConsentBundle(GdprWrapper gdpr, CcpaWrapper ccpa) {
        this.gdpr = gdpr;
        this.ccpa = ccpa;
    }
}
