package mapping

import io.reactivex.functions.Function
import java.util.Optional

/** The session id an error report carries. */
class SessionMapper(private val variant: Int) : Function<String, Optional<String>> {
    override fun apply(sessionId: String): Optional<String> = Optional.of(sessionId)
}
