/*
 * Predicate that accepts a query-state pair only when its first element equals the user id given
 * at construction.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState

internal class CurrentUserFilter(private val currentUserId: String) : (Pair<String, Map<String, QueryState.EventSyncQueryState>>) -> Boolean {
    override fun invoke(input: Pair<String, Map<String, QueryState.EventSyncQueryState>>): Boolean =
        input.first == currentUserId
}
