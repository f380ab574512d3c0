/*
 * Bundles the application with its state tracker and builds the TrimCallbacks that reach the
 * tracker through this object.
 */
package app.memory

import android.app.Application

class AppComponents(
    val application: Application,
    applicationStateTracker: AppStateTracker
) {
    val stateTracker: MemoryTrimmable = applicationStateTracker
    val trimCallbacks = TrimCallbacks(this)
}
