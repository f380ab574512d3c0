/*
 * Publishes the OMSDK "skipped" media event, but only while the tracker is started and not
 * finished. It also needs the tracker's media events wrapper and the media events inside it.
 */
package com.obleno.obfuscated.tracker

import com.obleno.common.log.DefaultLogger
import com.google.android.gms.internal.cast.q0_2
import omid.AdSession
import omsdk.OmsdkTracker

class SkipTrackerJob(
    private val tracker: OmsdkTracker
) {
    fun run() {
        if (tracker.started && !tracker.finished) {
            DefaultLogger.i("OmsdkTracker", "onSkip(): Calling OMSDK mediaEvents.skipped()")
            val omsdkMediaEvents = tracker.mediaEvents
            if (omsdkMediaEvents != null) {
                DefaultLogger.d("P:OmsdkMediaEvents", "skipped() called")
                val mediaEvents = omsdkMediaEvents.mediaEvents
                // This is null after ShutDownTrackerJob runs.
                if (mediaEvents != null) {
                    q0_2.i(mediaEvents.adSession as AdSession)
                    (mediaEvents.adSession as AdSession).statePublisher.publishMediaEvent("skipped")
                }
            }
        }
    }
}
