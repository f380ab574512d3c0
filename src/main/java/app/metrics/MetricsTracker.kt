/*
 * Contract for recording metrics: timing a block, wrapping an API call, tracking one metric, and
 * flushing.
 */
package app.metrics

import com.welredor.android.metrics.ApiFunction

interface MetricsTracker {
    fun <T> trackDuration(provider: () -> T, metricFactoryFunction: (Long) -> Metric?): T
    fun <T> trackApiCall(apiFunction: ApiFunction, provider: () -> T): T
    fun track(metric: Metric)
    fun flush()
}
