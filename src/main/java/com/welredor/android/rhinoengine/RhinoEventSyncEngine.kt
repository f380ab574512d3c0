package com.welredor.android.rhinoengine

import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState
import engine.ScriptEngine
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONArray
import org.json.JSONObject
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.NativeJSON
import org.mozilla.javascript.Scriptable

/**
 * The segment engine: runs the back end's script in Rhino (interpreted, as on Android). The script
 * defines update(input), where input is {userId, sessionId, queryStates, cachedEvents,
 * unsyncedEvents, thirdPartyData, segments, lookalikes, maxCachedEvents} (each event {name, props,
 * timeStr, sessionId, visitId}); it answers the user's new query states, {name: {id, matched,
 * data}}. The segments of the user are the ids of the matched ones.
 */
class RhinoEventSyncEngine : ScriptEngine {

    /** The query states that each run of the script answered. */
    @JvmField
    val i: BehaviorSubject<Map<String, QueryState.EventSyncQueryState>> = BehaviorSubject.create()

    override fun initialize(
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
    ) {
        val input = JSONObject()
            .put("userId", userId)
            .put("sessionId", sessionId)
            .put("queryStates", QueryState.toJson(queryStates))
            .put("cachedEvents", JSONArray(cachedEvents.map(::toJson)))
            .put("unsyncedEvents", JSONArray(unsyncedEvents.map(::toJson)))
            .put("thirdPartyData", JSONObject(thirdPartyData))
            .put("segments", JSONArray(segments))
            .put("lookalikes", JSONObject(lookalikes.models))
            .put("maxCachedEvents", maxCachedEvents)
        val context = Context.enter()
        try {
            context.optimizationLevel = -1
            val scope = context.initStandardObjects()
            context.evaluateString(scope, script, "segments.js", 1, null)
            val update = scope.get("update", scope) as? Function
                ?: throw IllegalStateException("the script defines no update function")
            val json = scope.get("JSON", scope) as Scriptable
            val argument = (json.get("parse", json) as Function).call(context, scope, json, arrayOf(input.toString()))
            val answer = NativeJSON.stringify(context, scope, update.call(context, scope, scope, arrayOf(argument)), null, null) as? String
                ?: throw IllegalStateException("the script answers no query states")
            i.onNext(QueryState.fromJson(JSONObject(answer)))
        } finally {
            Context.exit()
        }
    }

    private fun toJson(event: Event): JSONObject = JSONObject()
        .put("name", event.name)
        .put("props", JSONObject(event.props))
        .put("timeStr", event.timeStr)
        .put("sessionId", event.sessionId)
        .put("visitId", event.visitId ?: JSONObject.NULL)
}
