/*
 * Maps any input string to one fixed log text about fetched segments.
 */
package com.welredor.android.engine

internal object FetchedSegmentsMessage : (String) -> String {
    override fun invoke(message: String): String =
        "Fetched segment information"
}
