package com.ad.core.adFetcher.model

/** Stand-in for the ad SDK (stubs/; no served package provides it): one VAST tracking URL (value), its event and, for progress, its offset. */
class Tracking(val value: String, val event: String?, val offset: String? = null) {
    enum class EventType(private val vastName: String) {
        START("start"), FIRST_QUARTILE("firstQuartile"), MIDPOINT("midpoint"), THIRD_QUARTILE("thirdQuartile"),
        COMPLETE("complete"), PROGRESS("progress"), PAUSE("pause"), RESUME("resume"), SKIP("skip");

        fun toStringValue(): String = vastName
    }

    enum class MetricType(val rawValue: String) { LINEAR_AD_METRIC("linear") }

    sealed class OffsetType {
        /** Seconds from the start. */
        class Time(val value: Double) : OffsetType()
        /** Percent of the duration. */
        class Percent(val value: Double) : OffsetType()
    }

    /** The offset as VAST writes it, "HH:MM:SS(.mmm)" or "NN%"; null without one. */
    fun offsetType(): OffsetType? {
        val text = offset?.trim() ?: return null
        return try {
            if (text.endsWith("%")) {
                OffsetType.Percent(text.dropLast(1).toDouble())
            } else {
                OffsetType.Time(text.split(":").fold(0.0) { total, part -> total * 60 + part.toDouble() })
            }
        } catch (e: NumberFormatException) {
            null
        }
    }
}
