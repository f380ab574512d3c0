package com.obleno.common.analytics

/** Stand-in for the ad SDK (stubs/; no served package provides it): the collector that the SDK's analytics events go to (AdSDK.analytics). */
interface AnalyticsCollector {
    enum class Level { INFO, ERROR }

    fun log(event: AnalyticsEvent)
}
