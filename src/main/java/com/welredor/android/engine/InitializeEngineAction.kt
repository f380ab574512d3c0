/*
 * Starts a ScriptEngine with everything it needs in one call. The constructor only stores the
 * inputs, so the engine starts only when invoke runs. At that point the stored events are
 * converted through EventMapping and the result is handed to initialize.
 */
package com.welredor.android.engine

import engine.ScriptEngine
import app.events.EventRepository
import app.events.UserIdAndSessionId
import mapping.EventMapping
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState

internal class InitializeEngineAction(
    private val userIdAndSessionId: UserIdAndSessionId,
    private val userEvents: EventRepository.UserEvents,
    private val segments: Pair<String, Set<String>>,
    private val engine: ScriptEngine,
    private val script: String,
    private val queryStates: Map<String, QueryState.EventSyncQueryState>,
    private val tpd: Map<String, List<String>>,
    private val lookalikes: LookalikeData,
    private val maxCachedEvents: Int
): () -> Unit {
    override fun invoke() {
        val userId = userIdAndSessionId.userId
        val sessionId = userIdAndSessionId.sessionId
        // Cached and unprocessed events are mapped separately and kept apart, reaching initialize
        // as cachedEvents and unsyncedEvents.
        val cachedEvents = userEvents.cached.map { EventMapping.toEvent(it) }
        val unprocessedEvents = userEvents.unprocessed.map { EventMapping.toEvent(it) }
        // Only the set in the pair's second element is used, and this local shadows the
        // constructor field of the same name.
        val segments = segments.second

        engine.initialize(
            userId = userId,
            sessionId = sessionId,
            script = script,
            queryStates = queryStates,
            cachedEvents = cachedEvents,
            unsyncedEvents = unprocessedEvents,
            thirdPartyData = tpd,
            segments = segments,
            lookalikes = lookalikes,
            maxCachedEvents = maxCachedEvents
        )
    }
}
