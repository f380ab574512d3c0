/*
 * Finishes the tracker's ad session: it clears the session's views and obstructions, marks the
 * session finished, tells the OMID bridge, and removes the session from the registry. When that
 * removal leaves no active sessions, global tracking is torn down. The tracker is then marked
 * finished and its media events are cleared, so the media event jobs stop sending.
 */
package com.obleno.obfuscated.tracker

import com.ad.core.AdSDK
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent
import com.obleno.common.log.DefaultLogger
import instrument.util.InstrumentUtils
import monitor.ActivityMonitor
import monitor.AdSessionRegistry
import monitor.DeviceVolumeMonitor
import omsdk.OmsdkTracker
import walker.ViewTreeWalker
import walker.WalkerRunnable

class ShutDownTrackerJob(
    private val tracker: OmsdkTracker
) {
    fun run() {
        DefaultLogger.d("OmsdkTracker", "shutdown(): Calling OMSDK adSession.finish()")
        val adSession = tracker.adSession
        if (adSession != null) {
            val analyticsEvent =
                AnalyticsEvent("omsdk-adSession-finish", "OMSDK", AnalyticsCollector.Level.INFO, emptyMap())
            AdSDK.analytics?.log(analyticsEvent)
            // This guard keeps the teardown from running twice. The tracker flags below are still
            // set for a missing or already finished session.
            if (!adSession.finished) {
                adSession.viewReference.clear()
                if (!adSession.finished) {
                    adSession.obstructions.clear()
                }
                // The flag is set before the bridge call. From here on, ErrorTrackerJob throws for
                // this session.
                adSession.finished = true
                InstrumentUtils.callOmidBridge(adSession.statePublisher.getWebView(), "finishSession")
                val registry = AdSessionRegistry.instance
                // This is captured before removal, so global teardown runs only when the count
                // goes from some active sessions to none, and not when there were none to begin
                // with.
                val hadActiveSessions = registry.activeSessions.size > 0
                registry.sessions.remove(adSession)
                registry.activeSessions.remove(adSession)
                // The last active session is gone: stop all global tracking
                if (hadActiveSessions && registry.activeSessions.size == 0) {
                    val deviceVolumeMonitor = DeviceVolumeMonitor.getInstance()
                    val walker = ViewTreeWalker.instance
                    val timerHandler = ViewTreeWalker.timerHandler
                    if (timerHandler != null) {
                        // Cancels the pending walker timer and drops the handler.
                        timerHandler.removeCallbacks(ViewTreeWalker.timerRunnable)
                        ViewTreeWalker.timerHandler = null
                    }
                    walker.items.clear()
                    // The walker runnable is posted to the main handler rather than run on the
                    // current thread.
                    ViewTreeWalker.mainHandler.post(WalkerRunnable(walker))
                    val activityMonitor = ActivityMonitor.instance
                    activityMonitor.started = false
                    activityMonitor.active = false
                    activityMonitor.listener = null
                    val volumeObserver = deviceVolumeMonitor.volumeObserver
                    volumeObserver.context.contentResolver.unregisterContentObserver(volumeObserver)
                }
                // The publisher is destroyed and nulled last, because the bridge call above still
                // needed its web view.
                adSession.statePublisher.destroy()
                adSession.statePublisher = null
            }
        }
        // This runs even without an ad session, so ImpressionTrackerJob and SkipTrackerJob stop
        // acting on this tracker.
        tracker.finished = true
        tracker.mediaEvents?.mediaEvents = null
    }
}
