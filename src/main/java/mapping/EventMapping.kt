package mapping

import com.welredor.android.engine.model.Event
import com.welredor.android.event.db.model.EventEntity

/** Stored events as the segment engine takes them. */
object EventMapping {

    /** The engine's [Event] of a stored event: its name, properties, time (ISO 8601, UTC), session and visit. */
    @JvmStatic
    fun toEvent(entity: EventEntity): Event = Event(entity.c, entity.h, entity.d.toInstant().toString(), entity.e, entity.f)
}
