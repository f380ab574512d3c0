/*
 * Extracts the query-state map from a pair whose first element is a user id, and drops the id
 * itself.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState

internal object QueryStatesSelector : (Pair<String, Map<String, QueryState.EventSyncQueryState>>) -> Map<String, QueryState.EventSyncQueryState> {
    override fun invoke(input: Pair<String, Map<String, QueryState.EventSyncQueryState>>): Map<String, QueryState.EventSyncQueryState> =
        input.second
}
