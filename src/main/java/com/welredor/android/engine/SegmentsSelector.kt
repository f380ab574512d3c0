/*
 * Extracts the segment set from a pair whose first element is a user id.
 */
package com.welredor.android.engine

internal object SegmentsSelector : (Pair<String, Set<String>>) -> Set<String> {
    override fun invoke(input: Pair<String, Set<String>>): Set<String> =
        input.second
}
