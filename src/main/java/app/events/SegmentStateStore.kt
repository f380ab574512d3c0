package app.events

import android.content.SharedPreferences
import com.welredor.android.engine.model.QueryState
import org.json.JSONObject

/** Keeps the query states that the segment engine last answered, with the user they are of, in the SDK's preferences. */
class SegmentStateStore(private val prefs: SharedPreferences) {

    fun storeQueryStates(userId: String, queryStates: Map<String, QueryState.EventSyncQueryState>) {
        prefs.edit().putString("queryStatesUserId", userId)
                .putString("queryStates", QueryState.toJson(queryStates).toString()).apply()
    }

    /** The stored query states and their user, or null when none are stored. */
    fun queryStates(): Pair<String, Map<String, QueryState.EventSyncQueryState>>? {
        val userId = prefs.getString("queryStatesUserId", null) ?: return null
        return Pair(userId, QueryState.fromJson(JSONObject(prefs.getString("queryStates", null) ?: return null)))
    }
}
