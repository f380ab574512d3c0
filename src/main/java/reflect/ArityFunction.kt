package reflect

import kotlin.Function as BaseFunction

/** A `Function` that provides its arity. */
interface ArityFunction<out R> : BaseFunction<R> {
    /** The arity of this `Function`. */
    val arity: Int
}
