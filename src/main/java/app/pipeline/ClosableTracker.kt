package app.pipeline

import java.io.Closeable

/**
 * Tracker that is finished by closing it.
 * Used for tracking pageview engagement events.
 */
interface ClosableTracker : Tracker, Closeable
