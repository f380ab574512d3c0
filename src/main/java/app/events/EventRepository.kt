package app.events

import app.events2.EventDaoBase
import app.metrics.MetricsTracker
import com.welredor.android.event.db.model.EventEntity

/**
 * The SDK's stored events: where the event publisher records a batch's outcome (the event store and
 * the SDK's metrics), and where the segment engine reads the user's events.
 */
class EventRepository(@JvmField val store: EventDaoBase, @JvmField val metrics: MetricsTracker) {

    /**
     * A user's events, oldest first: those the segment engine has already run over ([cached]) and
     * those it has not ([unprocessed]).
     */
    data class UserEvents(val cached: List<EventEntity>, val unprocessed: List<EventEntity>)

    /**
     * The user's stored events (but refused ones): those up to the id [processedEventId] are cached,
     * the newest [maxCachedEvents] of them; those after it are unprocessed.
     */
    fun userEvents(userId: String, processedEventId: Long, maxCachedEvents: Int): UserEvents {
        val (cached, unprocessed) = store.getEventsForUser(userId).blockingGet().partition { it.a <= processedEventId }
        return UserEvents(cached.takeLast(maxCachedEvents), unprocessed)
    }
}
