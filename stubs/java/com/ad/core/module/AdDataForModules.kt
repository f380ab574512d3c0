package com.ad.core.module

import com.ad.core.adBaseManager.AdData
import com.ad.core.adFetcher.model.Tracking

/** Stand-in for the ad SDK (stubs/; no served package provides it): one ad as the SDK's modules see it: its VAST impression, error and tracking URLs. */
interface AdDataForModules : AdData {
    val errorUrlStrings: List<String>

    fun impressions(): List<Tracking>

    fun trackingEvents(eventType: Tracking.EventType, metricType: Tracking.MetricType): List<Tracking>
}
