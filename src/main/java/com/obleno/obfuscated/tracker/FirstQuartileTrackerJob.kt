/*
 * Sends the OMSDK "firstQuartile" media event through the ad session's state publisher. It is
 * skipped when the tracker has no media events wrapper or the wrapper holds no media events.
 */
package com.obleno.obfuscated.tracker

import com.obleno.common.log.DefaultLogger
import com.google.android.gms.internal.cast.q0_2
import omid.AdSession
import omsdk.OmsdkTracker

class FirstQuartileTrackerJob(
    private val tracker: OmsdkTracker
) {
    fun run() {
        DefaultLogger.i("OmsdkTracker", "onFirstQuartile(): Calling OMSDK mediaEvents.firstQuartile()")
        val omsdkMediaEvents = tracker.mediaEvents
        if (omsdkMediaEvents != null) {
            DefaultLogger.d("P:OmsdkMediaEvents", "firstQuartile() called")
            val mediaEvents = omsdkMediaEvents.mediaEvents
            // This is null after ShutDownTrackerJob runs, so the job does nothing once the tracker
            // is shut down.
            if (mediaEvents != null) {
                q0_2.i(mediaEvents.adSession as AdSession)
                (mediaEvents.adSession as AdSession).statePublisher.publishMediaEvent("firstQuartile")
            }
        }
    }
}
