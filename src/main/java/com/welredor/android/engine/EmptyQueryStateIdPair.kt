/*
 * Supplies a pair made of an empty key and an empty id list.
 */
package com.welredor.android.engine

internal object EmptyQueryStateIdPair : () -> Pair<String, List<Int>> {
    override fun invoke(): Pair<String, List<Int>> =
        Pair("", emptyList())
}
