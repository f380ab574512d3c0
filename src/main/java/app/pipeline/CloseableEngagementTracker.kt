/*
 * Marks an engagement tracker whose one declared operation is closing.
 */
package app.pipeline

import java.io.Closeable

internal interface CloseableEngagementTracker : Closeable
