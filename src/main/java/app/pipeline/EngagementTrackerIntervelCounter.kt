package app.pipeline

import io.reactivex.functions.Consumer

/**
 * Takes each engagement tick (intervals counted in all, interval in ms) into the tracker's engaged
 * time and sends its engagement event.
 */
internal class EngagementTrackerIntervelCounter(private val tracker: ServerEngagementTracker) : Consumer<Any> {
    override fun accept(tick: Any) {
        val (intervals, interval) = tick as Pair<*, *>
        tracker.countIntervals(intervals as Long, interval as Long)
    }
}
