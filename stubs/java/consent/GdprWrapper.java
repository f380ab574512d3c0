/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; these are its consent
 * model types that the app's files name (ConsentJson, SPConsents), holding what the stand-in
 * answers.
 */
package consent;

public class GdprWrapper {
    public final GdprState state;

    public GdprWrapper(GdprState state) {
        this.state = state;
    }
}
