/*
 * Error consumer for a failed event batch upload. Depending on the kind of error, it marks every
 * event of the batch INVALID in the repository's store, records a no-response metric with the
 * batch size, or does both.
 */
package app.events;

import kotlin.jvm.internal.Intrinsics;
import app.metrics.Metric;
import app.metrics.MetricsTracker;
import io.reactivex.functions.Consumer;
import com.welredor.android.event.db.model.EventEntity;
import java.io.IOException;
import java.util.List;
import retrofit2.HttpException;

public final class InvalidEventsHandler implements Consumer {
    public final List events;
    public final EventRepository eventRepository;

    @Override // app.rx.functions.ValueConsumer
    public final void accept(Object throwable) {
        List list = this.events;
        EventRepository eventRepository = this.eventRepository;
        Throwable error = (Throwable)throwable;
        Intrinsics.checkNotNullParameter(list, "$events");
        Intrinsics.checkNotNullParameter(eventRepository, "this$0");
        boolean isHttpError = error instanceof HttpException;
        // HTTP errors whose code shouldDiscard accepts mark the whole batch INVALID and record no
        // metric.
        if (isHttpError && com.google.android.gms.internal.cast.ResponseCodes.shouldDiscard(((HttpException)error).code())) {
            for (EventEntity eventEntity : (List<EventEntity>) list) {
                eventRepository.store.updateStatus(eventEntity.a, eventEntity.d, "INVALID");
            }
        } else {
            // Errors that are neither network nor HTTP failures also invalidate the batch.
            if (!(error instanceof IOException) && !isHttpError) {
                for (EventEntity eventEntity : (List<EventEntity>) list) {
                    eventRepository.store.updateStatus(eventEntity.a, eventEntity.d, "INVALID");
                }
            }
            // IOExceptions, and HTTP errors whose code is not discarded, leave the events
            // unchanged and are only counted here. Errors of any other type are both invalidated
            // and counted.
            MetricsTracker metricsTracker = eventRepository.metrics;
            Metric.Factory factory = Metric.factory;
            int i = list.size();
            factory.getClass();
            metricsTracker.track(new Metric("sdk_events_batch_no_response_total", i));
        }
    }

    public InvalidEventsHandler(List events, EventRepository eventRepository) {
        this.events = events;
        this.eventRepository = eventRepository;
    }
}
