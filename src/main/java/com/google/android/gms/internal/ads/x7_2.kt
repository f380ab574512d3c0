package com.google.android.gms.internal.ads

import io.reactivex.functions.Function3

/** The segments SDK's Rx helpers (here under this name): [f] zips three values into a Triple. */
object x7_2 {
    @JvmField
    val f = Function3<Any, Any, Any, Triple<Any, Any, Any>> { first, second, third -> Triple(first, second, third) }
}
