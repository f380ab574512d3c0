/*
 * Supplies an empty map of query states, which ScriptChangesAction passes alongside its filtered
 * query states.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState

internal object EmptyQueryStatesProvider : () -> Map<String, QueryState.EventSyncQueryState> {
    override fun invoke(): Map<String, QueryState.EventSyncQueryState> =
        emptyMap()
}
