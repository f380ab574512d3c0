package xg

/** The segment engine's logger: debug messages are built only when they are logged. */
interface Logger {
    fun d(throwable: Throwable?, message: () -> String)
}
