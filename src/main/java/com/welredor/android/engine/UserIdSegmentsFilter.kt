/*
 * Predicate that accepts a segment pair only when its first element matches the stored user id.
 */
package com.welredor.android.engine

import app.events.UserIdAndSessionId

internal class UserIdSegmentsFilter(
    private val userIdAndSessionId: UserIdAndSessionId
) : (Pair<String, Set<String>>) -> Boolean {
    override fun invoke(input: Pair<String, Set<String>>): Boolean =
        input.first == userIdAndSessionId.userId
}
