/*
 * Turns a duration into the metric from Metric.factory.initialisationTaskDuration.
 */
package com.welredor.android.engine

import app.metrics.Metric

internal object MillisToMetric : (Long) -> Metric {
    override fun invoke(duration: Long): Metric =
        Metric.factory.initialisationTaskDuration(duration)
}
