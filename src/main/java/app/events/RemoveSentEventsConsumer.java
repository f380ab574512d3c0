/*
 * Completion callback for a batch upload, receiving either a response list or a throwable. Either
 * way it removes the batch's event ids from the shared set of events being sent, then records the
 * batch size metric.
 */
package app.events;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import app.metrics.Metric;
import app.metrics.MetricsTracker;
import io.reactivex.functions.BiConsumer;
import com.welredor.android.event.db.model.EventEntity;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class RemoveSentEventsConsumer implements BiConsumer {
    public final Set sendingEventIds;
    public final EventRepository eventRepository;
    public final List events;

    @Override // app.rx.functions.PairConsumer
    public final void accept(Object param1, Object response) {
        Set set = sendingEventIds;
        EventRepository eventRepository = this.eventRepository;
        List events = this.events;
        List responses = (List)param1;
        Throwable throwable = (Throwable)response;
        Intrinsics.checkNotNullParameter(set, "$sendingEventIds");
        Intrinsics.checkNotNullParameter(eventRepository, "this$0");
        Intrinsics.checkNotNullParameter(events, "$events");
        // This locks on the set itself, so any other code changing sendingEventIds must
        // synchronize on the same object to keep the removal consistent.
        synchronized (set) {
            // Ids are collected as boxed Longs from each entity's a field, so removeAll matches
            // Long elements of the set. The list is presized to the number of events.
            List list1 = new ArrayList(CollectionsKt.collectionSizeOrDefault(events, 10));
            Iterator iterator = events.iterator();
            while (iterator.hasNext()) {
                list1.add(Long.valueOf(((EventEntity)iterator.next()).a));
            }
            set.removeAll(list1);
        }
        MetricsTracker metricsTracker = eventRepository.metrics;
        Metric.Factory factory = Metric.factory;
        int i = events.size();
        factory.getClass();
        // The metric is recorded whether the send succeeded or failed.
        metricsTracker.track(new Metric("sdk_events_batch_size_total", i));
    }

    public RemoveSentEventsConsumer(EventRepository eventRepository, List events, Set sendingEventIds) {
        this.sendingEventIds = sendingEventIds;
        this.eventRepository = eventRepository;
        this.events = events;
    }
}
