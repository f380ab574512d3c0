/*
 * Supplies an empty segment set, which ScriptChangesAction passes alongside its filtered segments.
 */
package com.welredor.android.engine

internal object EmptySegmentsProvider : () -> Set<String> {
    override fun invoke(): Set<String> = emptySet()
}
