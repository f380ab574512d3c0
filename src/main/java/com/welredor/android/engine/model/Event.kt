package com.welredor.android.engine.model

/**
 * One of the user's stored events as the segment engine hands it to the script: its [name], its
 * properties ([props]), its time as an ISO 8601 UTC text ([timeStr]), its session and its visit.
 */
data class Event(
    val name: String,
    val props: Map<String, Any?>,
    val timeStr: String,
    val sessionId: String,
    val visitId: String?
)
