package com.welredor.android.rhinoengine

import org.json.JSONObject
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.NativeArray
import org.mozilla.javascript.Scriptable

/**
 * The segment engine: runs the back end's script in Rhino (interpreted, as on Android) and calls its
 * segments(events) function with the user's events; it answers the ids of the user's segments.
 */
class RhinoEventSyncEngine {

    /** One stored event as the script sees it: {name, time, properties}. */
    class Event(val name: String, val time: Long, val properties: String?)

    /** The segments that [script] derives from [events]; throws when the script fails. */
    fun segments(script: String, events: List<Event>): List<Int> {
        val context = Context.enter()
        try {
            context.optimizationLevel = -1
            val scope = context.initStandardObjects()
            context.evaluateString(scope, script, "segments.js", 1, null)
            val function = scope.get("segments", scope) as? Function
                ?: throw IllegalStateException("the script defines no segments function")
            val array = context.newArray(scope, events.map { event ->
                context.newObject(scope).also {
                    it.put("name", it, event.name)
                    it.put("time", it, event.time.toDouble())
                    it.put("properties", it, toObject(context, scope, event.properties))
                }
            }.toTypedArray<Any>())
            val result = function.call(context, scope, scope, arrayOf(array)) as? NativeArray
                ?: throw IllegalStateException("the script's segments are not an array")
            return result.map { Context.toNumber(it).toInt() }
        } finally {
            Context.exit()
        }
    }

    private fun toObject(context: Context, scope: Scriptable, json: String?): Scriptable {
        val target = context.newObject(scope)
        if (json.isNullOrEmpty()) return target
        val properties = JSONObject(json)
        for (key in properties.keys()) {
            target.put(key, target, properties.get(key).let { if (it is Number) it.toDouble() else it.toString() })
        }
        return target
    }
}
