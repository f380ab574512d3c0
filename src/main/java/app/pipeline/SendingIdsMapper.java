package app.pipeline;

import com.welredor.android.event.db.model.EventEntity;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Keeps the events that no batch is sending yet and adds their ids to the shared in-flight set. */
public final class SendingIdsMapper implements Function<List<EventEntity>, List<EventEntity>> {
    private final Set<Long> sendingEventIds;

    public SendingIdsMapper(Set sendingEventIds, int variant) {
        this.sendingEventIds = sendingEventIds;
    }

    @Override
    public List<EventEntity> apply(List<EventEntity> events) {
        List<EventEntity> free = new ArrayList<>();
        synchronized (sendingEventIds) {
            for (EventEntity event : events) {
                if (sendingEventIds.add(event.a)) free.add(event);
            }
        }
        return free;
    }
}
