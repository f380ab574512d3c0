package com.welredor.android.engine.model

import org.json.JSONObject

/** The state of one of the segment script's queries for one user. */
sealed class QueryState {

    /** Whether the user is in the query's segment. */
    abstract fun a(): Boolean

    /**
     * What the segment script keeps of one query over the user's events: the query's segment [id],
     * whether the user is in it ([matched]) and the script's own [data] (a JSON text: counts and the
     * like), which the script reads back on its next run.
     */
    data class EventSyncQueryState(val id: Int, val matched: Boolean, val data: String) : QueryState() {
        override fun a(): Boolean = matched

        fun toJson(): JSONObject = JSONObject().put("id", id).put("matched", matched).put("data", JSONObject(data))
    }

    companion object {
        /** The query states of a JSON object {name: {id, matched, data}}; throws when one lacks its id. */
        @JvmStatic
        fun fromJson(json: JSONObject): Map<String, EventSyncQueryState> {
            val states = LinkedHashMap<String, EventSyncQueryState>()
            for (name in json.keys()) {
                val state = json.getJSONObject(name)
                states[name] = EventSyncQueryState(state.getInt("id"), state.optBoolean("matched"),
                        (state.optJSONObject("data") ?: JSONObject()).toString())
            }
            return states
        }

        @JvmStatic
        fun toJson(states: Map<String, EventSyncQueryState>): JSONObject =
                JSONObject().also { json -> states.forEach { (name, state) -> json.put(name, state.toJson()) } }
    }
}

/**
 * The segment ids of the query states whose user is in their segment, in the map's order (Java
 * callers see it as QueryStateKt.a).
 */
@JvmName("a")
fun Map<String, QueryState.EventSyncQueryState>.toQueryStateIds(): List<Int> = values.filter { it.a() }.map { it.id }
