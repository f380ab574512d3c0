/*
 * Sends the OMID loaded event for the ad session, carrying VAST properties built from the
 * tracker's skip offset, the autoPlay flag and a standalone position. The properties are written
 * to JSON and passed to the bridge through the session's web view, then an analytics success event
 * is logged. When the tracker has no ad events, an analytics error with MISSING_OMID_AD_EVENTS is
 * logged instead.
 */
package com.obleno.obfuscated.tracker

import com.ad.core.AdSDK
import com.obleno.common.SDKError
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent
import com.obleno.common.log.DefaultLogger
import com.obleno.obfuscated.adsession.AdSessionType
import com.obleno.obfuscated.media.Position
import com.google.android.gms.internal.cast.p0
import com.google.android.gms.internal.cast.q0_2
import instrument.util.InstrumentUtils
import omid.AdSession
import omsdk.OmsdkTracker
import org.json.JSONException
import org.json.JSONObject
import vast.VastProperties

class LoadedTrackerJob(
    private val tracker: OmsdkTracker,
    private val threshold: Double,
    private val autoPlay: Boolean
) {
    fun run() {
        val skipOffset = tracker.skipOffset
        // The ad counts as skippable only when its offset is below the threshold. With threshold
        // 30.0, an offset of 5.0 gives skippable true with offset 5.0, while an offset of 30.0
        // gives skippable false and a null offset.
        val vastProps = if (skipOffset < threshold) {
            val position = Position.STANDALONE
            q0_2.f("Position is null", position)
            VastProperties(true, skipOffset, autoPlay, position)
        } else {
            val position = Position.STANDALONE
            q0_2.f("Position is null", position)
            VastProperties(false, null, autoPlay, position)
        }

        DefaultLogger.i("OmsdkTracker", "onLoaded(): Calling OMSDK adEvents.loaded() with vastProperties: $vastProps")
        val omsdkAdEvents = tracker.adEvents
        if (omsdkAdEvents != null) {
            DefaultLogger.d("OmsdkAdEvents", "loaded() called with: vastProperties = [$vastProps]")
            val adEvents = omsdkAdEvents.adEvents
            q0_2.i(adEvents.adSession as AdSession)
            val configuration = (adEvents.adSession as AdSession).configuration
            // A session whose impression owner is not NATIVE throws here, before any JSON is built
            // or sent.
            if (AdSessionType.NATIVE != configuration.impressionOwner) {
                throw IllegalStateException("Impression event is not expected from the Native AdSession")
            }
            val adSession = adEvents.adSession as AdSession
            val json = JSONObject()
            try {
                json.put("skippable", vastProps.skippable)
                // skipOffset is written only for skippable ads, which matches the null offset used
                // for the non-skippable case above.
                if (vastProps.skippable) {
                    json.put("skipOffset", vastProps.skipOffset)
                }
                json.put("autoPlay", vastProps.autoPlay)
                json.put("position", vastProps.position)
            } catch (e: JSONException) {
                p0.c("VastProperties: JSON error")
            }
            // A repeated call for the same session throws here. The flag is set only after the
            // bridge call returns, so a bridge failure leaves it unset.
            if (adSession.loadedSent) {
                throw IllegalStateException("Loaded event can only be sent once")
            }
            InstrumentUtils.callOmidBridge(adSession.statePublisher.getWebView(), "publishLoadedEvent", json)
            adSession.loadedSent = true
            val analyticsEvent =
                AnalyticsEvent("omsdk-adLoaded-ok", "OMSDK", AnalyticsCollector.Level.INFO, emptyMap())
            AdSDK.analytics?.log(analyticsEvent)
        } else {
            val map = mutableMapOf<String, Any>()
            map["error"] = SDKError.SDKErrorCode.MISSING_OMID_AD_EVENTS.rawValue.toString()
            val analyticsEvent =
                AnalyticsEvent("omsdk-adLoaded-error", "OMSDK", AnalyticsCollector.Level.ERROR, map)
            AdSDK.analytics?.log(analyticsEvent)
        }
    }
}
