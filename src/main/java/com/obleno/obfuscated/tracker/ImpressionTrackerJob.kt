/*
 * Publishes the ad impression at most once per tracker. While the tracker is neither finished nor
 * marked as sent, the job requires a NATIVE impression owner, starts the session if it is not
 * running, calls the OMID bridge and marks both the session and the tracker. Otherwise it logs an
 * analytics error with the AD_SESSION_FINISHED_OR_IMPRESSION_ALREADY_SENT code.
 */
package com.obleno.obfuscated.tracker

import com.ad.core.AdSDK
import com.obleno.common.SDKError
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent
import com.obleno.common.log.DefaultLogger
import com.obleno.obfuscated.adsession.AdSessionType
import com.google.android.gms.internal.cast.q0_2
import instrument.util.InstrumentUtils
import omid.AdSession
import omsdk.OmsdkTracker

class ImpressionTrackerJob(
    private val tracker: OmsdkTracker
) {
    fun run() {
        if (!tracker.finished && !tracker.impressionSent) {
            DefaultLogger.i(
                "OmsdkTracker",
                "onImpression(): Calling OMSDK adEvents.impressionOccurred()"
            )
            val omsdkAdEvents = tracker.adEvents
            if (omsdkAdEvents != null) {
                DefaultLogger.d(
                    "OmsdkAdEvents",
                    "impressionOccurred called with: adEvents = [${omsdkAdEvents.adEvents}]"
                )
                val adEvents = omsdkAdEvents.adEvents
                q0_2.h(adEvents.adSession as AdSession)
                val configuration = (adEvents.adSession as AdSession).configuration
                // Any impression owner other than NATIVE throws before the session is started or
                // anything is sent.
                if (AdSessionType.NATIVE != configuration.impressionOwner) {
                    throw IllegalStateException("Impression event is not expected from the Native AdSession")
                }
                val adSession = adEvents.adSession as AdSession
                // The session has to be running before an impression can be published
                if (!(adSession.started && !adSession.finished)) {
                    // A failed start is logged and the impression is left unsent, so a later call
                    // can try again.
                    try {
                        adSession.start()
                    } catch (e: Exception) {
                        DefaultLogger.d(
                            "OmsdkTracker",
                            "onImpression(): AdSession start failed, impression not sent: ${e.message}"
                        )
                        return
                    }
                }
                // This is checked again because start() can return without leaving the session
                // started and unfinished, and in that case the bridge is not called.
                if (adSession.started && !adSession.finished) {
                    // This is a session-level guard, separate from the tracker flag tested at the
                    // top. A second impression on the same session throws.
                    if (adSession.impressionSent) {
                        throw IllegalStateException("Impression event can only be sent once")
                    }
                    InstrumentUtils.callOmidBridge(adSession.statePublisher.getWebView(), "publishImpressionEvent")
                    adSession.impressionSent = true
                }
            }
            // This is set even when the tracker has no ad events or the session never ran, so
            // later runs take the error branch instead of retrying. Only the failed-start return
            // above skips it.
            tracker.impressionSent = true
            val analyticsEvent =
                AnalyticsEvent("omsdk-impression-ok", "OMSDK", AnalyticsCollector.Level.INFO, LinkedHashMap())
            // The success event is logged only when an analytics collector is set.
            AdSDK.analytics?.log(analyticsEvent)
        } else {
            val map = mutableMapOf<String, Any>()
            map["error"] =
                SDKError.SDKErrorCode.AD_SESSION_FINISHED_OR_IMPRESSION_ALREADY_SENT.rawValue.toString()
            val analyticsEvent =
                AnalyticsEvent("omsdk-impression-error", "OMSDK", AnalyticsCollector.Level.ERROR, map)
            AdSDK.analytics?.log(analyticsEvent)
            DefaultLogger.d(
                "OmsdkTracker",
                "onImpression(): SESSION FINISHED or Impression event already sent (NOT calling OMSDK impression event)"
            )
        }
    }
}
