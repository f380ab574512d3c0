/*
 * Receives consent UI events: view ready and finished, user actions, consent results, native
 * messages, errors and URLs that no activity can open.
 */
package consent.ui

import android.view.View
import th.g_2

interface ConsentCallbacks {
    fun onAction(view: View, action: g_2): g_2
    fun onConsentReady(consent: uh.g_2)
    fun onError(error: Throwable)
    fun onNativeMessageReady(message: jh.b_2, listener: fh.a_2)
    fun onNoIntentActivitiesFound(url: String)
    fun onSpFinished(consent: uh.g_2)
    fun onUIFinished(view: View)
    fun onUIReady(view: View)
}
