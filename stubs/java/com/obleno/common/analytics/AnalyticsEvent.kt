package com.obleno.common.analytics

/** Stand-in for the ad SDK (stubs/; no served package provides it): one analytics event of the SDK's own collector. */
data class AnalyticsEvent(
    val eventName: String,
    val eventCategory: String,
    val level: AnalyticsCollector.Level,
    val params: Map<String, Any>,
    val customParams: Map<String, Any>? = null
)
