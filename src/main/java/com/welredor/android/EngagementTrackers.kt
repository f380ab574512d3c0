package com.welredor.android

import app.pipeline.EngagementTracker
import app.pipeline.EventTracker
import app.pipeline.ServerEngagementTracker
import app.pipeline.ViewId
import com.welredor.android.event.api.model.ClientInfo
import io.reactivex.Single

/**
 * The engagement tracker of one page or video: it sends [viewEvent] at once, [engagementEvent]
 * with the engaged time at each [duration] ms interval while enabled, and [completionEvent] with
 * the completion and engaged time when closed.
 */
internal fun engagementTrackerFactory(
        enabled: Single<Boolean>,
        viewEvent: String,
        engagementEvent: String,
        completionEvent: String,
        clientInfo: ClientInfo,
        eventTracker: EventTracker,
        duration: Single<Long>,
        viewId: ViewId,
        properties: EventProperties,
        clock: () -> Long
): EngagementTracker = ServerEngagementTracker(enabled, viewEvent, completionEvent, engagementEvent, clientInfo,
        eventTracker, duration, viewId.s, properties, clock)
