package reporting

/** Takes the SDK's own failures, to be stored and sent to its back end. */
interface ErrorReporter {
    fun reportError(message: String, throwable: Throwable?)
}
