package logging

/** The SDK's error log: the message is built only when it is logged. */
interface Logger {
    fun error(throwable: Throwable?, message: () -> String)
}
