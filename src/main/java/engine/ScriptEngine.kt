package engine

import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState

/** An engine that runs the back end's segment script over a user's data. */
interface ScriptEngine {

    /**
     * Runs [script] for the user with the query states kept so far, the events it has already seen
     * ([cachedEvents], at most [maxCachedEvents]) and those it has not ([unsyncedEvents]), the
     * third-party data, the user's segments and the lookalike models; the engine keeps the query
     * states that the script answers. Throws when the script fails.
     */
    fun initialize(
        userId: String,
        sessionId: String,
        script: String,
        queryStates: Map<String, QueryState.EventSyncQueryState>,
        cachedEvents: List<Event>,
        unsyncedEvents: List<Event>,
        thirdPartyData: Map<String, List<String>>,
        segments: Set<String>,
        lookalikes: LookalikeData,
        maxCachedEvents: Int
    )
}
