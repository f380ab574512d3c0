/*
 * Publishes the OMSDK "start" media event through the session's web view. Its JSON payload holds
 * the media duration, the player volume and the current device volume. Inputs are validated only
 * when media events exist, so bad values pass silently otherwise.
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

class StartTrackerJob(
    private val tracker: OmsdkTracker,
    private val duration: Double,
    private val volume: Float
) {
    fun run() {
        DefaultLogger.i(
            "OmsdkTracker",
            "onStart(): Calling OMSDK audioEvents.start(duration=[$duration] sec, volume=[$volume])"
        )
        val omsdkMediaEvents = tracker.mediaEvents
        if (omsdkMediaEvents != null) {
            // The Double is narrowed to Float before the check below, so a tiny positive duration
            // that rounds to 0.0f is rejected as invalid.
            val durationSeconds = duration.toFloat()
            DefaultLogger.d(
                "P:OmsdkMediaEvents",
                "start() called with: duration = [$durationSeconds], audioPlayerVolume = [$volume]"
            )
            val mediaEvents = omsdkMediaEvents.mediaEvents
            if (mediaEvents != null) {
                if (durationSeconds <= 0.0f) {
                    throw IllegalArgumentException("Invalid Media duration")
                }
                // Volume must lie in the range 0.0 to 1.0 inclusive. For example, 0.0 and 1.0
                // pass, while 1.01 or -0.1 throw before any payload is built.
                if (volume < 0.0f || volume > 1.0f) {
                    throw IllegalArgumentException("Invalid Media volume")
                }
                q0_2.i(mediaEvents.adSession as AdSession)
                val json = JSONObject()
                JsonUtils.put(json, "duration", durationSeconds)
                JsonUtils.put(json, "mediaPlayerVolume", volume)
                // Device volume is read from the shared monitor at send time, not passed in.
                JsonUtils.put(json, "deviceVolume", DeviceVolumeMonitor.getInstance().deviceVolume)
                InstrumentUtils.callOmidBridge(
                    (mediaEvents.adSession as AdSession).statePublisher.getWebView(),
                    "publishMediaEvent",
                    "start",
                    json
                )
            }
        }
    }
}
