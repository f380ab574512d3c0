/*
 * Consent callbacks that are also told when the UI is dismissed.
 */
package consent.ui

interface ConsentViewCallbacks : ConsentCallbacks {
    fun onDismissed()
}
