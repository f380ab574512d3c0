/*
 * Initializes a SyncEngine again with a new script. It reads the query states from
 * outer.engineHolder and the segments from outer.thirdPartyDataSource. Each source's pair goes
 * through a filter that compares its first element with the current user id and through a selector
 * that keeps its second element. An empty provider is passed next to each.
 */
package com.welredor.android.engine

import com.google.android.gms.internal.cast.p0
import engine.EventSyncManager
import engine.SyncEngine
import app.events.UserIdAndSessionId
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData

internal class ScriptChangesAction(
    private val engine: SyncEngine,
    private val userIdAndSessionId: UserIdAndSessionId,
    private val script: String,
    private val outer: EventSyncManager,
    private val events: List<Event>,
    private val thirdPartyData: Map<String, List<String>>,
    private val lookalikeData: LookalikeData,
    private val maxCachedEvents: Int
) : () -> Unit {
    /**
     * Runs on the calling thread and blocks there, through blockingFirst, until the segments
     * observable emits its first item.
     */
    override fun invoke() {
        val userId = userIdAndSessionId.userId
        val sessionId = userIdAndSessionId.sessionId

        // Query states of the current user, or none if they belong to another user
        val queryStates = p0.n(
            p0.x(outer.engineHolder.get())
                .a(UserIdQueryStatesFilter(userIdAndSessionId))
                .c(QueryStatesSelector),
            EmptyQueryStatesProvider
        )

        // Segments of the current user, or none if they belong to another user
        val segments = p0.n(
            p0.x(outer.thirdPartyDataSource.segmentsObservable().blockingFirst())
                .a(UserIdSegmentsFilter(userIdAndSessionId))
                .c(SegmentsSelector),
            EmptySegmentsProvider
        )

        // The supplied events go in as cached events and no events go in as unsynced.
        // InitializeEngineAction instead passes both lists.
        engine.initialize(
            userId = userId,
            sessionId = sessionId,
            script = script,
            queryStates = queryStates,
            cachedEvents = events,
            unsyncedEvents = emptyList(),
            thirdPartyData = thirdPartyData,
            segments = segments,
            lookalikes = lookalikeData,
            maxCachedEvents = maxCachedEvents
        )
    }
}
