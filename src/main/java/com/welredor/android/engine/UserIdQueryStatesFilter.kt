/*
 * Predicate that accepts a query-state pair only when its first element equals the user id held in
 * UserIdAndSessionId.
 */
package com.welredor.android.engine

import app.events.UserIdAndSessionId
import com.welredor.android.engine.model.QueryState

internal class UserIdQueryStatesFilter(
    private val userIdAndSessionId: UserIdAndSessionId
) : (Pair<String, Map<String, QueryState.EventSyncQueryState>>) -> Boolean {
    override fun invoke(input: Pair<String, Map<String, QueryState.EventSyncQueryState>>): Boolean =
        input.first == userIdAndSessionId.userId
}
