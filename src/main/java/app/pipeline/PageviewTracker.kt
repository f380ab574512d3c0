/*
 * Labels a player view with the view id, title and both URIs, then starts pageview engagement
 * tracking at once and ends it on close. Whether tracking is enabled, and the query interval, are
 * read from configuration, each as its first value with a fallback. These are handed to
 * engagementTrackerFactory with the event names, client info, view id, properties and clock.
 */
package app.pipeline

import android.net.Uri
import com.welredor.android.EventProperties
import com.welredor.android.engagementTrackerFactory
import mg.ClientInfoProvider
import mg.PlayerView2
import sdk.config.ConfigProvider
import java.util.concurrent.TimeUnit

internal class PageviewTracker(
        private val viewId: String,
        playerView: PlayerView2,
        clientInfoProvider: ClientInfoProvider,
        title: String,
        uri: Uri,
        secondaryUri: Uri,
        eventTracker: EventTracker,
        configProvider: ConfigProvider,
        properties: EventProperties,
        clock: () -> Long
) : ClosableTracker {

    private val tracker: EngagementTracker

    init {
        with(playerView) {
            setViewId(viewId)
            setTitle(title)
            setUri(uri)
            setSecondaryUri(secondaryUri)
        }
        // Each configuration read waits at most 500 ms on the computation scheduler. A timeout, an
        // error or an empty stream gives false for enablement and 0 for the interval.
        tracker = engagementTrackerFactory(
                configProvider
                        .configuration
                        .map { it.flags.pageviewEngagementEnabled }
                        .timeout(500, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.computation())
                        .onErrorReturnItem(false)
                        .first(false),
                "Pageview",
                "PageviewEngagement",
                "PageviewComplete",
                clientInfoProvider.clientInfo(),
                eventTracker,
                configProvider
                        .configuration
                        .map { it.appConfig.pageviewEngagementQueryTimeMs }
                        .timeout(500, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.computation())
                        .onErrorReturnItem(0L)
                        .first(0L),
                ViewId(viewId),
                properties,
                clock
        ).also {
            // Resumed during construction, so timing starts as soon as the page view is built.
            it.resume()
        }
    }

    override fun close() {
        synchronized(this) {
            tracker.close()
        }
    }
}
