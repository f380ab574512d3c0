package com.ad.core.adBaseManager.internal

import android.net.Uri
import android.os.Handler
import android.os.Looper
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
import java.net.URL
import omid.AdSession
import omsdk.OmsdkTracker
import org.json.JSONObject

/**
 * Stand-in for the ad SDK's ad manager (stubs/; no served package provides it): plays one ad's
 * creative in the SDK's InternalAdPlayer and, as the player reports, fires the ad's VAST
 * impression, tracking and error URLs through ImpressionsAndTrackingsReporting and publishes its
 * OM media events through the tracker jobs. An ad break of a live stream (the stream plays it)
 * is loaded from the ad server by the context that the stream's metadata names and reported over its
 * duration (inStreamBreak).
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

    val player: AdPlayer by lazy { InternalAdPlayer() }

    private val reporting = ImpressionsAndTrackingsReporting()

    /** The length (s) of an in-stream break, which no player of the SDK plays. */
    private var breakSeconds: Double? = null

    fun play(creativeUrl: String) {
        player.addListener(this)
        player.enqueue(creativeUrl, 0)
        player.play()
    }

    /** Reports an ad that the live stream plays now for durationMs: its start now, its end after the duration. */
    fun playInStream(durationMs: Long) {
        breakSeconds = durationMs / 1000.0
        onPlay()
        Handler(Looper.getMainLooper()).postDelayed({ onEnded() }, durationMs)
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
        reporting.reportTrackings(this, ad, breakSeconds ?: player.duration ?: 0.0, AdEvent.Type.Position.Complete, true)
        tracker?.let { CompleteTrackerJob(it).run() }
        reporting.cleanup()
    }

    override fun onError(error: String) {
        reporting.reportErrors(this, ad, VASTErrorCode.GENERAL_LINEAR_ERROR, true)
    }

    companion object {
        /**
         * An ad break of a live stream, named by its context: its ad, which the ad server at
         * adServerUrl answers for the context as {impressions: [url], trackingEvents: [{event, url}],
         * errors: [url]}, is reported from now for durationMs. Blocks while the ad server answers.
         */
        @JvmStatic
        fun inStreamBreak(adServerUrl: String, context: String, durationMs: Long): AdBaseManagerStandIn {
            val json = JSONObject(URL(adServerUrl + Uri.encode(context)).readText())
            val strings = { name: String -> json.optJSONArray(name)?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList() }
            val events = json.optJSONArray("trackingEvents")
            val trackings = (0 until (events?.length() ?: 0)).map { events!!.getJSONObject(it) }
                .map { Tracking(it.getString("url"), it.getString("event")) }
            val manager = AdBaseManagerStandIn(Ad("", strings("impressions"), trackings, strings("errors")), OmsdkTracker(AdSession()))
            Handler(Looper.getMainLooper()).post { manager.playInStream(durationMs) }
            return manager
        }
    }
}
