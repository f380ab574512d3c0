package app.pipeline

/**
 * Tracker that is finished by stopping it.
 * Used for tracking video engagement events.
 */
interface PausableTracker : Tracker {
    /**
     * Stops the engagement event recording.
     */
    fun stop()
}
