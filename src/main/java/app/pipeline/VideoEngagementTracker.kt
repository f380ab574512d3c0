/*
 * Labels a player view with the view id, title and URIs, and creates a video engagement tracker
 * from configuration, passing positionProvider as its clock. Playback state starts Paused and
 * moves to VideoStoppedState in stop. When stopping from Resumed, the estimated playhead is turned
 * into a viewed fraction of duration and reported. Every stop then closes the engagement tracker.
 * All of this runs under the instance lock.
 */
package app.pipeline

import android.net.Uri
import com.welredor.android.EventProperties
import com.welredor.android.engagementTrackerFactory
import mg.ClientInfoProvider
import mg.PlayerView2
import sdk.config.ConfigProvider
import java.util.concurrent.TimeUnit
import kotlin.math.max

internal class VideoEngagementTracker(
        private val viewId: String,
        playerView: PlayerView2,
        clientInfoProvider: ClientInfoProvider,
        title: String,
        uri: Uri,
        secondaryUri: Uri,
        eventTracker: EventTracker,
        configProvider: ConfigProvider,
        properties: EventProperties,
        duration: Long,
        private val positionProvider: () -> Long
) : PausableTracker {

    /**
     * Paused and Resumed count as playing; VideoStoppedState is terminal, and stop leaves it
     * unchanged.
     */
    private sealed class PlaybackState {
        sealed class PlayingState : PlaybackState() {
            data class Paused(
                    val maxPosition: Long = 0L,
                    val pausedPosition: Long = 0L
            ) : PlayingState()

            data class Resumed(
                    val resumedTimestamp: Long = 0L,
                    val resumedPosition: Long = 0L,
                    val maxPosition: Long = 0L
            ) : PlayingState()
        }

        object VideoStoppedState : PlaybackState()
    }

    /**
     * Starts Paused with position 0.
     */
    private var state: PlaybackState = PlaybackState.PlayingState.Paused()
    private val tracker: EngagementTracker
    /**
     * Negative durations are clamped to 0, which turns off position reporting.
     */
    private var duration: Long = if (duration < 0L) 0L else duration

    init {
        with(playerView) {
            setViewId(viewId)
            setTitle(title)
            setUri(uri)
            setSecondaryUri(secondaryUri)
        }
        // Uses the same 500 ms-bounded configuration reads as page views. These fall back to false
        // for enablement and 0 for the interval on a timeout, an error or no value.
        tracker = engagementTrackerFactory(
                configProvider
                        .configuration
                        .map { it.flags.videoEngagementEnabled }
                        .timeout(500, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.computation())
                        .onErrorReturnItem(false)
                        .first(false),
                "CTVVideoview",
                "CTVVideoEngagement",
                "CTVVideoCompletion",
                clientInfoProvider.clientInfo(),
                eventTracker,
                configProvider
                        .configuration
                        .map { it.appConfig.videoEngagementQueryTimeMs }
                        .timeout(500, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.computation())
                        .onErrorReturnItem(0L)
                        .first(0L),
                ViewId(viewId),
                properties,
                positionProvider
        )
    }

    private fun reportPosition(position: Long) {
        // With no duration there is nothing to divide by, so nothing is reported.
        if (duration == 0L) return

        // Clamping keeps the fraction within 0 to 1: with duration 60000, a position of 45000
        // gives 0.75 and 70000 gives 1.0.
        val safePosition = position.coerceIn(0, duration)

        val percentageViewed = safePosition.toFloat() / duration
        if (percentageViewed > 1f || percentageViewed < 0) return
        tracker.setPercentageViewed(percentageViewed)
    }

    override fun stop() {
        // Holds the instance lock so that the state change, the report and the close happen
        // together.
        synchronized(this) {
            state = when (val currentState = state) {
                is PlaybackState.PlayingState.Paused -> PlaybackState.VideoStoppedState
                is PlaybackState.PlayingState.Resumed -> {
                    // Elapsed time is measured with positionProvider and added to the position at
                    // resume. Resumed at timestamp 10000 from position 5000, a reading of 25000
                    // gives 20000.
                    val resumedFor = positionProvider() - currentState.resumedTimestamp
                    // Floored at 0 so that a negative sum is never reported as a position.
                    val lastPosition = max(currentState.resumedPosition + resumedFor, 0L)
                    reportPosition(lastPosition)
                    PlaybackState.VideoStoppedState
                }
                PlaybackState.VideoStoppedState -> currentState
            }
            // Runs on every call, including when already stopped, so the engagement tracker is
            // closed each time.
            tracker.close()
        }
    }
}
