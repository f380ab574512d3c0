/*
 * Publishes the OMSDK "volumeChange" media event through the session's web view. Its JSON payload
 * holds the new player volume and the current device volume. When the tracker has no media events,
 * nothing is validated or sent.
 */
package com.obleno.obfuscated.tracker

import com.obleno.common.log.DefaultLogger
import com.google.android.gms.internal.cast.q0_2
import instrument.util.InstrumentUtils
import jsonutil.JsonUtils
import monitor.DeviceVolumeMonitor
import omid.AdSession
import omsdk.OmsdkTracker
import org.json.JSONObject

class VolumeChangeTrackerJob(
    private val tracker: OmsdkTracker,
    private val vol: Float
) {
    fun run() {
        DefaultLogger.i(
            "OmsdkTracker",
            "handleVolumeChange() Calling OMSDK audioEvents.volumeChange(newVolume = [$vol])"
        )
        val omsdkMediaEvents = tracker.mediaEvents
        if (omsdkMediaEvents != null) {
            DefaultLogger.d(
                "P:OmsdkMediaEvents",
                "volumeChange() called with: audioPlayerVolume = [$vol]"
            )
            val mediaEvents = omsdkMediaEvents.mediaEvents
            if (mediaEvents != null) {
                // The range is 0.0 to 1.0 inclusive, the same as in StartTrackerJob. A value of
                // 1.5 throws before the session is checked or the payload is built.
                if (vol < 0.0f || vol > 1.0f) {
                    throw IllegalArgumentException("Invalid Media volume")
                }
                q0_2.i(mediaEvents.adSession as AdSession)
                val json = JSONObject()
                JsonUtils.put(json, "mediaPlayerVolume", vol)
                // Device volume is read fresh from the shared monitor on each run, not stored in
                // the job.
                JsonUtils.put(json, "deviceVolume", DeviceVolumeMonitor.getInstance().deviceVolume)
                InstrumentUtils.callOmidBridge(
                    (mediaEvents.adSession as AdSession).statePublisher.getWebView(),
                    "publishMediaEvent",
                    "volumeChange",
                    json
                )
            }
        }
    }
}
