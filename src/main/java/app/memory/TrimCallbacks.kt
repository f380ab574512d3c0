/*
 * Android ComponentCallbacks2 that forwards only trim-memory levels to the components' state
 * tracker and ignores configuration and low-memory callbacks.
 */
package app.memory

import android.content.ComponentCallbacks2
import android.content.res.Configuration

class TrimCallbacks(val cache: AppComponents) : ComponentCallbacks2 {

    override fun onConfigurationChanged(newConfig: Configuration) {
        // no-op
    }

    override fun onLowMemory() {
        // no-op
    }

    override fun onTrimMemory(level: Int) {
        cache.stateTracker.onTrim(level)
    }
}
