/*
 * Takes a function that maps one SdkMetrics value to another.
 */
package app.metrics

import com.welredor.android.metrics.SdkMetrics

interface SdkMetricsUpdater {
    fun updateMetrics(updates: (SdkMetrics) -> SdkMetrics)
}
