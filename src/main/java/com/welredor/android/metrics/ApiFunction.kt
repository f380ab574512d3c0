package com.welredor.android.metrics

/** The segment-engine API calls that TrackingContext.trackApiCall measures. */
enum class ApiFunction {
    /** Reading the current reaction segments to target an ad request. */
    ADD_REACTION_SEGMENTS
}
