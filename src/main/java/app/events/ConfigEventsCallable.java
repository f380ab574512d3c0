/*
 * Splits a list of events into consecutive sublists that keep the original order, sized from the
 * configuration.
 */
package app.events;

import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.event.db.model.EventEntity;

import io.reactivex.functions.Function;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Splits the events to publish into batches of the configuration's batch size. */
public final class ConfigEventsCallable implements Function<List<EventEntity>, List<List<EventEntity>>> {
    private final SdkConfiguration configuration;

    public ConfigEventsCallable(SdkConfiguration configuration, int variant) {
        this.configuration = configuration;
    }

    @Override
    public List<List<EventEntity>> apply(List<EventEntity> events) {
        // Zero or a negative configuration.i is raised to 1, as chunked rejects sizes below 1; 7
        // events with 3 give batches of 3, 3 and 1.
        return CollectionsKt.chunked(events, Math.max(1, configuration.i));
    }
}
