/*
 * Immutable metric record holding a name, a numeric value and a label map, with factory functions
 * for the SDK initialisation count and task-duration metrics.
 */
package app.metrics

data class Metric(val name: String, val value: Double, val labels: Map<String, Any>) {

    /**
     * Builds a metric with no labels.
     */
    constructor(name: String, value: Double) : this(name, value, emptyMap())

    companion object Factory {
        /** The companion under the name the SDK's Java code reads. */
        @JvmField
        val factory: Factory = this


        fun initialisationTotal(connected: Boolean): Metric {
            val connectivityLabel = if (connected) {
                "online"
            } else {
                "offline"
            }
            return Metric("sdk_initialisation_total", 1.0, mapOf("connectivity" to connectivityLabel))
        }

        fun initialisationTaskDuration(timeMs: Long): Metric {
            // The duration arrives in milliseconds and is stored in seconds, as the metric name
            // says.
            return Metric("sdk_initialisation_task_duration_seconds", millisToSeconds(timeMs), mapOf("sdk_version" to "1.5.12"))
        }

        // Plain division keeps fractions, so 1500 becomes 1.5.
        fun millisToSeconds(time: Long): Double = time.toDouble() / 1000.0
    }
}
