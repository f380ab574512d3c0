/*
 * Wraps a task duration in the metric built by Metric.factory.initialisationTaskDuration.
 */
package com.welredor.android.engine

import app.metrics.Metric

internal object InitialisationTaskDurationMetric : (Long) -> Metric {
    override fun invoke(duration: Long): Metric =
        Metric.factory.initialisationTaskDuration(duration)
}
