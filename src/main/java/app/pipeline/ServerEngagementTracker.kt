/*
 * Reports server-side engagement for one view: an opening event on construction, engagement events
 * while resumed, and a closing event on close when enabled. State moves from Paused to Resumed
 * through resume and to StoppedState through close. Once stopped, no method changes state or
 * starts new tracking. While resumed, a tick stream is subscribed; it emits only when
 * enabledSource gives true and durationSource a positive interval. The viewed percentage only ever
 * grows.
 */
package app.pipeline

import app.pipeline.ServerEngagementTracker.EngagementState.ActiveState
import app.pipeline.ServerEngagementTracker.EngagementState.StoppedState
import com.welredor.android.EventProperties
import com.welredor.android.EventType
import com.welredor.android.event.api.model.ClientInfo
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.util.concurrent.TimeUnit
import kotlin.math.max

internal class ServerEngagementTracker(
        private val enabledSource: Single<Boolean>,
        eventName: String,
        private val userId: String,
        private val viewId: String,
        private val clientInfo: ClientInfo,
        private val tracker: EventTracker,
        private val durationSource: Single<Long>,
        private val engagementKey: String,
        private val properties: EventProperties,
        private val clock: () -> Long
) : EngagementTracker {

    /**
     * Starts paused with no time, no intervals and nothing viewed, so the opening track call in
     * init counts as active and is sent.
     */
    private var state: EngagementState = ActiveState.Paused(0L, 0L, 0f)
    /**
     * Holds the tick subscription made by resume; close disposes it so that no more ticks arrive.
     */
    private var subscription: Disposable? = null

    /**
     * Must stay below the state property, because track reads state and properties are initialised
     * in declaration order.
     */
    init {
        track(eventName, properties)
    }

    /**
     * Keeps the largest value seen: with 0.4 stored, 0.3 leaves 0.4 and 0.7 stores 0.7. While
     * active, out-of-range input throws IllegalStateException through error. Once stopped, any
     * value is ignored without checking.
     */
    override fun setPercentageViewed(percentageViewed: Float) {
        state = when (val currentState = state) {
            is ActiveState -> {
                if (percentageViewed !in 0f..1f) {
                    error("Percentage must be within the range of 0 to 1, actual value: $percentageViewed")
                }
                currentState.copyState(percentageViewed = max(currentState.percentageViewed, percentageViewed))
            }
            StoppedState -> currentState
        }
    }

    /**
     * Rebuilds the same subclass with some fields replaced. A Resumed copy keeps its
     * resumedTimeStamp, so progress updates do not lose the resume moment.
     */
    private fun ActiveState.copyState(
            accumulatedTime: Long = this.accumulatedTime,
            accumulatedIntervals: Long = this.accumulatedIntervals,
            percentageViewed: Float = this.percentageViewed
    ): ActiveState =
            when (this) {
                is ActiveState.Resumed ->
                    ActiveState.Resumed(
                            resumedTimeStamp,
                            accumulatedTime,
                            accumulatedIntervals,
                            percentageViewed
                    )
                is ActiveState.Paused -> ActiveState.Paused(accumulatedTime, accumulatedIntervals, percentageViewed)
            }

    /**
     * Sends a server-side event only while active; after close the call is dropped.
     */
    private fun track(eventName: String, properties: EventProperties) = when (state) {
        is ActiveState -> tracker.track(eventName, properties, clientInfo, engagementKey, EventType.SERVER_SIDE)
        StoppedState -> {}
    }

    /**
     * A second close finds StoppedState and does nothing, so the closing event is subscribed at
     * most once.
     */
    @Synchronized
    override fun close() {
        state = when (val currentState = state) {
            is ActiveState -> {
                // Subscribes before state is set to StoppedState. The consumer sends through the
                // tracker itself, so the event goes out even when enabledSource emits after that.
                enabledSource
                        .subscribe(EngagementEventConsumer(currentState), Functions.ON_ERROR_MISSING)
                // Disposing stops the tick stream; the subscription is null if resume never ran.
                subscription?.dispose()
                StoppedState
            }
            StoppedState -> currentState
        }
    }

    /**
     * Sends the closing event only when enabledSource emits true; false sends nothing.
     */
    private inner class EngagementEventConsumer(private val currentState: ActiveState) : Consumer<Boolean> {
        override fun accept(enabled: Boolean) {
            if (enabled) {
                tracker.track(userId, properties, clientInfo, engagementKey, EventType.SERVER_SIDE)
            }
        }
    }

    /**
     * Only a Paused state starts ticking, so repeated resume calls never create a second
     * subscription. The new state takes its timestamp from clock and carries over the counters and
     * percentage.
     */
    override fun resume() {
        when (val currentState = state) {
            is ActiveState.Paused -> {
                subscription = ticks.map(IntervalPairMapper(currentState))
                        .subscribe(EngagementTrackerIntervelCounter(this))
                state = ActiveState.Resumed(
                        clock(),
                        currentState.accumulatedTime,
                        currentState.accumulatedIntervals,
                        currentState.percentageViewed
                )
            }
            is ActiveState.Resumed, StoppedState -> {}
        }
    }

    // Ticks at the configured interval, only while engagement tracking is enabled
    private val ticks: Observable<Pair<Long, Long>> =
            enabledSource
                    .filter { it }
                    .flatMap { durationSource.toMaybe() }
                    .filter { it > 0 }
                    .flatMapObservable { Observable.interval(it, TimeUnit.MILLISECONDS).map { tick -> Pair(tick, it) } }

    /**
     * Takes [intervals] ticks of [interval] ms as the engaged time and sends the engagement event
     * (named by [viewId]) with it, while active.
     */
    @Synchronized
    fun countIntervals(intervals: Long, interval: Long) {
        // Ticks arriving after close find StoppedState and return here, so nothing is stored or
        // sent.
        val currentState = state as? ActiveState ?: return
        // Replaces the totals rather than adding to them: 3 intervals of 10000 ms store 30000 ms
        // and 3.
        state = currentState.copyState(accumulatedTime = intervals * interval, accumulatedIntervals = intervals)
        // engaged_time is whole seconds, so 30000 ms becomes 30 and 2500 ms truncates to 2. The
        // other properties are kept, and this key overrides any existing engaged_time.
        track(viewId, EventProperties(properties.map + ("engaged_time" to TimeUnit.MILLISECONDS.toSeconds(intervals * interval))))
    }

    /**
     * Active states carry progress; StoppedState carries none, which is why the stopped branches
     * leave state as it is.
     */
    sealed class EngagementState {

        sealed class ActiveState(
                open val accumulatedTime: Long,
                open val accumulatedIntervals: Long,
                open val percentageViewed: Float
        ) : EngagementState() {

            /**
             * Also records the clock value taken at resume.
             */
            data class Resumed(
                    val resumedTimeStamp: Long,
                    override val accumulatedTime: Long,
                    override val accumulatedIntervals: Long,
                    override val percentageViewed: Float
            ) : ActiveState(accumulatedTime, accumulatedIntervals, percentageViewed)

            data class Paused(
                    override val accumulatedTime: Long,
                    override val accumulatedIntervals: Long,
                    override val percentageViewed: Float
            ) : ActiveState(accumulatedTime, accumulatedIntervals, percentageViewed)
        }

        /**
         * Terminal: no method in this class leaves it.
         */
        object StoppedState : EngagementState()
    }
}
