package com.ad.core.adBaseManager

import com.ad.core.adFetcher.model.Tracking

/** Stand-in for the ad SDK (stubs/; no served package provides it): what happened to an ad: a playback position reached or a player state. */
interface AdEvent {
    val type: Type

    sealed class Type {
        sealed class Position(private val eventType: Tracking.EventType) : Type() {
            object Start : Position(Tracking.EventType.START)
            object FirstQuartile : Position(Tracking.EventType.FIRST_QUARTILE)
            object Midpoint : Position(Tracking.EventType.MIDPOINT)
            object ThirdQuartile : Position(Tracking.EventType.THIRD_QUARTILE)
            object Complete : Position(Tracking.EventType.COMPLETE)
            /** position is the share of the ad played, 0.0 to 1.0. */
            class Progress(val position: Double) : Position(Tracking.EventType.PROGRESS)

            fun toTrackingEvent(): Tracking.EventType = eventType
        }

        sealed class State(private val eventType: Tracking.EventType?) : Type() {
            object Paused : State(Tracking.EventType.PAUSE)
            object Resumed : State(Tracking.EventType.RESUME)
            object Skipped : State(Tracking.EventType.SKIP)

            fun toTrackingEvent(): Tracking.EventType? = eventType
        }
    }
}
