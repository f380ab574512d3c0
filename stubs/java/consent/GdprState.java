/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; these are its consent
 * model types that the app's files name (ConsentJson, SPConsents), holding what the stand-in
 * answers.
 */
package consent;

/** The GDPR campaign's state; a GdprConsent once the user has answered. */
public abstract class GdprState {
}
