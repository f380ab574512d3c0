package com.ad.core.adBaseManager.internal

import com.ad.core.adBaseManager.AdEvent
import com.ad.core.adFetcher.model.Tracking
import com.ad.core.module.AdBaseManagerForModules
import com.ad.core.module.AdDataForModules
import com.obleno.common.AdPlayer
import com.obleno.common.macro.VASTErrorCode
import com.obleno.obfuscated.tracker.CompleteTrackerJob
import com.obleno.obfuscated.tracker.PauseTrackerJob
import com.obleno.obfuscated.tracker.ResumeTrackerJob
import com.obleno.player.InternalAdPlayer
import java.lang.ref.WeakReference
import omsdk.OmsdkTracker

/**
 * Stand-in for the ad SDK's ad manager (stubs/; no served package provides it): plays one ad's
 * creative in the SDK's InternalAdPlayer and, as the player reports, fires the ad's VAST
 * impression, tracking and error URLs through ImpressionsAndTrackingsReporting and publishes its
 * OM media events through the tracker jobs.
 */
class AdBaseManagerStandIn(private val ad: AdDataForModules, private val tracker: OmsdkTracker?) :
    AdBaseManagerForModules, AdPlayer.Listener {

    /** One ad: its creative and its VAST URLs. */
    class Ad(
        val creativeUrl: String,
        private val impressionUrls: List<String>,
        private val trackings: List<Tracking>,
        override val errorUrlStrings: List<String>
    ) : AdDataForModules {
        override fun impressions(): List<Tracking> = impressionUrls.map { Tracking(it, "impression") }

        override fun trackingEvents(eventType: Tracking.EventType, metricType: Tracking.MetricType): List<Tracking> =
            trackings.filter { it.event == eventType.toStringValue() }
    }

    override val adBaseManagerAdapter: WeakReference<*>? = null

    val player: AdPlayer = InternalAdPlayer()

    private val reporting = ImpressionsAndTrackingsReporting()

    fun play(creativeUrl: String) {
        player.addListener(this)
        player.enqueue(creativeUrl, 0)
        player.play()
    }

    override fun onPlay() {
        tracker?.adSession?.start()
        reporting.reportImpressions(this, ad, true)
        reporting.reportTrackings(this, ad, 0.0, AdEvent.Type.Position.Start, true)
    }

    override fun onPause() {
        reporting.reportTrackings(this, ad, player.getCurrentTime(), AdEvent.Type.State.Paused, true)
        tracker?.let { PauseTrackerJob(it).run() }
    }

    override fun onResume() {
        reporting.reportTrackings(this, ad, player.getCurrentTime(), AdEvent.Type.State.Resumed, true)
        tracker?.let { ResumeTrackerJob(it).run() }
    }

    override fun onEnded() {
        reporting.reportTrackings(this, ad, player.duration ?: 0.0, AdEvent.Type.Position.Complete, true)
        tracker?.let { CompleteTrackerJob(it).run() }
        reporting.cleanup()
    }

    override fun onError(error: String) {
        reporting.reportErrors(this, ad, VASTErrorCode.GENERAL_LINEAR_ERROR, true)
    }
}
