/*
 * Wraps a view id string in its own type for passing to engagementTrackerFactory.
 */
package app.pipeline

internal data class ViewId(val s: String)
