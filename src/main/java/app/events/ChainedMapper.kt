/*
 * Implements a Function whose apply picks one of three mappings by kind: 0 builds a Quadruple, 1
 * pairs first with the i field of second, and any other kind hands everything to d_2.b.
 */
package app.events

import com.welredor.android.event.SessionIdProviderImpl
import com.welredor.android.state.d_2
import functions.Function
import kotlin.jvm.internal.Ref
import tuples.Quadruple

// Runs one of several mapping functions, chosen by kind.
public class ChainedMapper(public val first: Any?, public val kind: Int, public val second: Any?): Function<Any, Any> {

    public override fun apply(t: Any?): Any {
        return when(kind) {
            // Kind 0 needs first to be a List, second a UserIdAndSessionId and t a Pair whose
            // second element is a List; any other types throw ClassCastException.
            0 -> Quadruple(first as List<*>, (second as UserIdAndSessionId).userId, second.sessionId, ((t as Pair<*, *>).component2() as List<*>))
            1 -> Pair(first as String, (second as SessionIdProviderImpl).i)
            else -> d_2.b(first as d_2, second as Ref.ObjectRef<*>, t as Pair<*, *>)
        }
    }
}
