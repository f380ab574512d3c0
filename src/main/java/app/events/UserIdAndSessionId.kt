package app.events

/** The user whose data the segment engine runs over, and the session they are in. */
data class UserIdAndSessionId(@JvmField val userId: String, @JvmField val sessionId: String)
