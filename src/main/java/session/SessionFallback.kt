package session

import io.reactivex.functions.Function
import java.util.Optional

/** Where no session can be had, an error report goes without one. */
class SessionFallback(private val variant: Int) : Function<Throwable, Optional<String>> {
    override fun apply(error: Throwable): Optional<String> = Optional.empty()
}
