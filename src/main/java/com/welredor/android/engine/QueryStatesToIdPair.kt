/*
 * Keeps a pair's user id and replaces its query-state map with the id list built by
 * toQueryStateIds.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState
import com.welredor.android.engine.model.toQueryStateIds

internal object QueryStatesToIdPair : (Pair<String, Map<String, QueryState.EventSyncQueryState>>) -> Pair<String, List<Int>> {
    override fun invoke(input: Pair<String, Map<String, QueryState.EventSyncQueryState>>): Pair<String, List<Int>> =
        Pair(input.first, input.second.toQueryStateIds())
}
