/*
 * Sends ad reporting pings for one ad manager: error, impression, no-ad, tracking and click urls.
 * Most report methods follow one path: when shouldFire is true they fire the urls carried by the
 * ad data through UrlEventDispatcher and log one "ADREP" analytics event per url, then they ask
 * the AdBaseManagerAdapter, if one is present, for extra urls and fire those whatever shouldFire
 * is. Impressions are gated by the shared adsWithImpressionsFired list, so they are reported once
 * per ad until cleanup empties it. Trigger events such as "trigger-impression" and
 * "trigger-vast-event" are logged even when nothing is fired.
 */
package com.ad.core.adBaseManager.internal

import app.wearable.AdAnalyticsParams
import com.ad.core.AdSDK
import com.ad.core.adBaseManager.AdBaseManagerAdapter
import com.ad.core.adBaseManager.AdEvent
import com.ad.core.adFetcher.model.Tracking
import com.ad.core.macro.MacroContext
import com.ad.core.macro.UrlEventDispatcher
import com.ad.core.module.AdBaseManagerForModules
import com.ad.core.module.AdDataForModules
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent
import com.obleno.common.macro.VASTErrorCode

/** Fires impression, tracking, error and no-ad urls and logs them to analytics*/
internal class ImpressionsAndTrackingsReporting {

    /**
     * Ads whose impression report has already run. Lookups go through contains, so equality is
     * that of AdDataForModules. Entries are only removed by cleanup.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal val adsWithImpressionsFired: MutableList<AdDataForModules> = mutableListOf ()


    /**
     * Fires the ad's own error urls and logs one "fire-error" event for each of them, then fires
     * the error urls the adapter supplies. The adapter urls are fired even when shouldFire is
     * false.
     */
    internal fun reportErrors(
            adBaseManagerForModules:AdBaseManagerForModules,
            ad : AdDataForModules,
            errorCode : VASTErrorCode?,
            shouldFire : Boolean
    )
    {
        // A null code falls back to GENERAL_LINEAR_ERROR, and that fallback is used both for macro
        // expansion and for the adapter lookup.
        val finalErrorCode = errorCode ?: VASTErrorCode.GENERAL_LINEAR_ERROR

        // A single context is shared by both loops, so the ad's urls and the adapter's urls expand
        // the same error code.
        val macroContext = MacroContext(
            errorCode = finalErrorCode
        )

        if (shouldFire) {
            for (errorUrlString in ad.errorUrlStrings) {
                // Unlike fireUrl, macros here are expanded from the error context rather than from
                // the ad manager.
                UrlEventDispatcher.fireWithMacroExpansion(errorUrlString, macroContext, null)
                // A fresh map is built for every url, so each logged event gets its own params.
                val params: MutableMap<String, Any> = LinkedHashMap()
                params.putAll(AdAnalyticsParams.buildParams(adBaseManagerForModules, ad, null))
                AdSDK.analytics?.log(
                        AnalyticsEvent(
                                eventName = "fire-error",
                                eventCategory = "ADREP",
                                level = AnalyticsCollector.Level.INFO,
                                params = params,
                                customParams = adBaseManagerForModules.getAnalyticsLifecycle()?.getCustomData()?.params?.toMutableMap()
                        )
                )
            }
        }

        // If the manager holds no adapter reference, or get() yields null, no extra urls are
        // fired.
        val adBaseManagerAdapter = adBaseManagerForModules.adBaseManagerAdapter?.get() as AdBaseManagerAdapter?
        adBaseManagerAdapter?.urlsForError(finalErrorCode, adBaseManagerForModules, ad)?.forEach {  errorUrlString ->
            UrlEventDispatcher.fireWithMacroExpansion(errorUrlString, macroContext, null)
        }
    }


    /// Report urls for impressions of the given ad, only once per ad
    @Suppress("UNUSED_ANONYMOUS_PARAMETER", "NestedLambdaShadowedImplicitParameter", "RedundantLambdaArrow")
    internal fun reportImpressions(
            adBaseManagerForModules: AdBaseManagerForModules,
            ad: AdDataForModules,
            shouldFire: Boolean
    )
    {
        // The ad is marked before anything fires. A first call with shouldFire false still
        // consumes the once-per-ad slot, so a later call with shouldFire true fires nothing.
        if (!adsWithImpressionsFired.contains(ad))
        {
            adsWithImpressionsFired.add(ad)
            if (shouldFire)
            {
                // Each impression url is expanded with the manager's macros and logged as its own
                // "fire-impression" event.
                ad.impressions().forEach { impressionUrlString ->
                    fireUrl(impressionUrlString.value, adBaseManagerForModules)
                    val params: MutableMap<String, Any> = LinkedHashMap()
                    params.putAll(AdAnalyticsParams.buildParams(adBaseManagerForModules, ad, null))
                    AdSDK.analytics?.log(
                            AnalyticsEvent(
                                    eventName = "fire-impression",
                                    eventCategory = "ADREP",
                                    level = AnalyticsCollector.Level.INFO,
                                    params = params,
                                    customParams = adBaseManagerForModules.getAnalyticsLifecycle()?.getCustomData()?.params?.toMutableMap()
                            )
                    )
                }
            }

            // "trigger-impression" is logged once per ad, however many impression urls there are
            // and even when shouldFire is false.
            val params: MutableMap<String, Any> = LinkedHashMap()
            params.putAll(AdAnalyticsParams.buildParams(adBaseManagerForModules, ad, null))
            AdSDK.analytics?.log(
                    AnalyticsEvent(
                            eventName = "trigger-impression",
                            eventCategory = "ADREP",
                            level = AnalyticsCollector.Level.INFO,
                            params = params,
                            customParams = adBaseManagerForModules.getAnalyticsLifecycle()?.getCustomData()?.params?.toMutableMap()
                    )
            )

            // Adapter impression urls sit inside the guard, so they too fire only once per ad.
            val adBaseManagerAdapter = adBaseManagerForModules.adBaseManagerAdapter?.get() as AdBaseManagerAdapter?
            adBaseManagerAdapter?.urlsForImpression(adBaseManagerForModules, ad)?.forEach { impressionUrlString ->
                fireUrl(
                    impressionUrlString,
                    adBaseManagerForModules
                )
            }
        }
    }


     /**
      * Reports a no-ad url with no ad data: buildParams gets a null ad, and the url itself is
      * added as "noAdUrl". The event is logged at ERROR level.
      */
     internal fun reportNoAdUrls(adBaseManagerForModules:AdBaseManagerForModules, urlString : String, shouldFire : Boolean)
    {
        if (shouldFire)
        {
            // The given url is sent as-is, with no macro expansion.
            UrlEventDispatcher.fireWithoutMacroExpansion(urlString, null)
            val params: MutableMap<String, Any> = LinkedHashMap()
            params.putAll(AdAnalyticsParams.buildParams(adBaseManagerForModules, null, null))
            params["noAdUrl"] = urlString
            AdSDK.analytics?.log(
                    AnalyticsEvent(
                            eventName = "fire-no-ad",
                            eventCategory = "ADREP",
                            level = AnalyticsCollector.Level.ERROR,
                            params = params,
                            customParams = adBaseManagerForModules.getAnalyticsLifecycle()?.getCustomData()?.params?.toMutableMap()
                    )
            )
        }

        // The adapter receives the original url, and each url it returns is expanded with the
        // NO_VAST_RESPONSE_AFTER_WRAPPER error code.
        val adBaseManagerAdapter = adBaseManagerForModules.adBaseManagerAdapter?.get() as AdBaseManagerAdapter?
        adBaseManagerAdapter?.urlsForNoAd(adBaseManagerForModules, urlString)
                ?.forEach(
                { noAdUrlString ->
                    UrlEventDispatcher.fireWithMacroExpansion(
                            noAdUrlString,
                            MacroContext(errorCode = VASTErrorCode.NO_VAST_RESPONSE_AFTER_WRAPPER),
                            null
                    )
                })
    }


    /// Fire trackings for the given position; progress trackings only where their offset matches it
    internal fun reportTrackings(adBaseManagerForModules: AdBaseManagerForModules,
                                ad: AdDataForModules,
                                duration: Double,
                                position: AdEvent.Type.Position,
                                shouldFire : Boolean){
        // The position decides which linear tracking event is looked up, both in the ad data and
        // from the adapter.
        val trackingEvent =  position.toTrackingEvent()
        if (shouldFire)
        {
            ad.trackingEvents(trackingEvent, Tracking.MetricType.LINEAR_AD_METRIC)
                    .filter {
                        // Only Progress positions are filtered. A Time offset is divided by the
                        // duration: offset 15 with duration 60 gives 0.25, which matches position
                        // 0.25. A Percent offset of 25 also gives 0.25. The comparison is exact
                        // double equality, so any rounding difference means no match.
                        if (position is AdEvent.Type.Position.Progress) {
                            val offsetType = it.offsetType()
                            // A duration of zero or less rejects every Time offset, which avoids
                            // dividing by zero. Any other offset type never matches.
                            when (offsetType) {
                                is Tracking.OffsetType.Time -> {
                                    ((duration > 0) && ((offsetType.value / duration) == position.position))
                                }
                                is Tracking.OffsetType.Percent -> {
                                    ((offsetType.value / 100.0) == position.position)
                                }
                                else -> {false}
                            }
                        }
                        else {true}
                    }
                    .forEach(
                    {
                        // Each fired tracking logs a "fire-tracking" event carrying its own event
                        // name.
                        fireUrl(it.value, adBaseManagerForModules)
                        logTrackingEvent(adBaseManagerForModules, ad, it.event)
                    })
        }
        // Logged whatever shouldFire is and whether or not any tracking matched the offset.
        logVastEvent(adBaseManagerForModules, ad, trackingEvent,
            Tracking.MetricType.LINEAR_AD_METRIC
        )
        // Adapter urls are not filtered by progress offset; the adapter only sees the tracking
        // event.
        val adBaseManagerAdapter = adBaseManagerForModules.adBaseManagerAdapter?.get() as AdBaseManagerAdapter?
        adBaseManagerAdapter?.urlsForTracking(trackingEvent, adBaseManagerForModules, ad)
                ?.forEach { trackingUrlString ->
                    fireUrl(
                        trackingUrlString,
                        adBaseManagerForModules
                    )
                }
    }


    /**
     * Reports the trackings for a player state, with no offset filtering.
     */
    internal fun reportTrackings(adBaseManagerForModules: AdBaseManagerForModules,
                                ad: AdDataForModules,
                                currentTime: Double,
                                state: AdEvent.Type.State,
                                shouldFire : Boolean){
        // States with no tracking event return here, before any firing, logging or adapter lookup.
        val trackingEvent = state.toTrackingEvent() ?: return


        if (shouldFire)
        {
            ad.trackingEvents(trackingEvent, Tracking.MetricType.LINEAR_AD_METRIC).forEach {
                fireUrl(it.value, adBaseManagerForModules)
                logTrackingEvent(adBaseManagerForModules, ad, it.event)
            }

        }
        // As in the position variant, this is logged even when shouldFire is false.
        logVastEvent(adBaseManagerForModules, ad, trackingEvent,
            Tracking.MetricType.LINEAR_AD_METRIC
        )
        // Adapter urls for the state's event are fired regardless of shouldFire.
        val adBaseManagerAdapter = adBaseManagerForModules.adBaseManagerAdapter?.get() as AdBaseManagerAdapter?
        adBaseManagerAdapter?.urlsForTracking(trackingEvent, adBaseManagerForModules, ad)?.forEach { trackingUrlString ->
            fireUrl(
                trackingUrlString,
                adBaseManagerForModules
            )
        }
    }



    /**
     * Same flow, but the caller supplies the event and metric type directly instead of the linear
     * metric derived from a position or state.
     */
    internal fun reportTrackings(adBaseManagerForModules: AdBaseManagerForModules, ad: AdDataForModules, currentTime: Double, eventType: Tracking.EventType, metricType: Tracking.MetricType, shouldFire : Boolean){
        if (shouldFire)
        {
            ad.trackingEvents(eventType, metricType).forEach {
                fireUrl(it.value, adBaseManagerForModules)
                logTrackingEvent(adBaseManagerForModules, ad, it.event)
            }

        }
        // The vast event is logged under the caller's metric type, not under LINEAR_AD_METRIC.
        logVastEvent(adBaseManagerForModules, ad, eventType , metricType)
        val adBaseManagerAdapter = adBaseManagerForModules.adBaseManagerAdapter?.get() as AdBaseManagerAdapter?
        adBaseManagerAdapter?.urlsForTracking(eventType, adBaseManagerForModules, ad)?.forEach { trackingUrlString ->
            fireUrl(
                trackingUrlString,
                adBaseManagerForModules
            )
        }
    }


    /**
     * Logs that an event was triggered, adding the event's string value and the metric's raw value
     * to the shared ad params.
     */
    private fun logVastEvent(adBaseManager: AdBaseManagerForModules, module: AdDataForModules, eventType: Tracking.EventType, metricType: Tracking.MetricType) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params.putAll(AdAnalyticsParams.buildParams(adBaseManager, module, null))
        params["event"] = eventType.toStringValue()
        params["metricType"] = metricType.rawValue
        AdSDK.analytics?.log(
                AnalyticsEvent(
                        eventName = "trigger-vast-event",
                        eventCategory = "ADREP",
                        level = AnalyticsCollector.Level.INFO,
                        params = params,
                        customParams = adBaseManager.getAnalyticsLifecycle()?.getCustomData()?.params?.toMutableMap()
                )
        )
    }


    /**
     * Logs one fired tracking url. The "event" key is added only when the tracking carries a
     * non-null event name.
     */
    private fun logTrackingEvent(adBaseManager: AdBaseManagerForModules, module: AdDataForModules, event: String?) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params.putAll(AdAnalyticsParams.buildParams(adBaseManager, module, null))
        if (event != null) {
            params["event"] = event
        }
        AdSDK.analytics?.log(
                AnalyticsEvent(
                        eventName = "fire-tracking",
                        eventCategory = "ADREP",
                        level = AnalyticsCollector.Level.INFO,
                        params = params,
                        customParams = adBaseManager.getAnalyticsLifecycle()?.getCustomData()?.params?.toMutableMap()
                )
        )
    }


    /// Fire the url with macros expanded from the ad manager
    private fun fireUrl(urlString: String, adBaseManagerForModules: AdBaseManagerForModules){
        // The manager itself is the macro source here, whereas error and no-ad urls use a
        // MacroContext.
        UrlEventDispatcher.fireWithMacroExpansion(urlString, adBaseManagerForModules, null)
    }


    /// Forget which ads already had their impressions fired
    internal fun cleanup() {
        // After this, reporting an ad already seen fires its impressions and logs
        // "trigger-impression" again.
        adsWithImpressionsFired.clear()
    }


    /**
     * Companion click urls come only from the adapter. They are fired without a shouldFire check
     * and without any analytics event.
     */
    internal fun reportCompanionClickUrls(adBaseManagerForModules:AdBaseManagerForModules, ad: AdDataForModules) {
        val adBaseManagerAdapter = adBaseManagerForModules.adBaseManagerAdapter?.get() as AdBaseManagerAdapter?
        adBaseManagerAdapter?.urlsForCompanionClickTracking(adBaseManagerForModules, ad)?.forEach { trackingUrlString ->
            fireUrl(
                trackingUrlString,
                adBaseManagerForModules
            )
        }
    }


    /**
     * Works like the companion version: adapter urls only, no shouldFire gate, no analytics
     * logging.
     */
    internal fun reportVideoClickUrls(adBaseManagerForModules:AdBaseManagerForModules, ad: AdDataForModules) {
        val adBaseManagerAdapter = adBaseManagerForModules.adBaseManagerAdapter?.get() as AdBaseManagerAdapter?
        adBaseManagerAdapter?.urlsForVideoClickTracking(adBaseManagerForModules, ad)?.forEach { trackingUrlString ->
            fireUrl(
                trackingUrlString,
                adBaseManagerForModules
            )
        }
    }
}
