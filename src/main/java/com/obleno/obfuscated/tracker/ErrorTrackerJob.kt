/*
 * Reports an error to the OMID bridge. The error type is chosen from the tracker's media type and
 * passed, with the message, to the session's web view. Nothing happens without an ad session.
 */
package com.obleno.obfuscated.tracker

import com.obleno.common.log.DefaultLogger
import com.obleno.obfuscated.adsession.MediaPosition
import com.obleno.obfuscated.adsession.MediaType
import com.google.android.gms.internal.cast.q0_2
import instrument.util.InstrumentUtils
import omsdk.OmsdkTracker

class ErrorTrackerJob(
    private val tracker: OmsdkTracker,
    private val message: String
) {
    fun run() {
        // VIDEO maps to MediaPosition.VIDEO, and any other media type maps to GENERIC.
        val type =
            if (tracker.mediaType == MediaType.VIDEO) MediaPosition.VIDEO else MediaPosition.GENERIC
        DefaultLogger.e("OmsdkTracker", "onError(): Calling OMSDK adSession?.error() : $message")
        val adSession = tracker.adSession
        if (adSession != null) {
            // This check comes after the log line, so the error is still logged when the session
            // is already finished and this throws.
            if (adSession.finished) {
                throw IllegalStateException("AdSession is finished")
            }
            q0_2.f("Error type is null", type)
            q0_2.g(message, "Message is null")
            InstrumentUtils.callOmidBridge(adSession.statePublisher.getWebView(), "error", type.toString(), message)
        }
    }
}
