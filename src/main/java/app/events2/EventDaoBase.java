package app.events2;

import com.welredor.android.event.db.model.EventEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The SDK's store of events (table events); EventDao writes it out over Room. */
public abstract class EventDaoBase {
    public abstract ArrayList insertWithLimit(int limit, EventEntity... eventEntityArr);

    public abstract Single<List<EventEntity>> getEventsForUser(String userId);

    public abstract void updateWelredorIdAndTime(long id, Date date, String welredorId);

    /** Sets an event's status (its welredorId: a server id, 'UNPUBLISHED' or 'INVALID') and time. */
    public final void updateStatus(long id, Date date, String status) {
        updateWelredorIdAndTime(id, date, status);
    }
}
