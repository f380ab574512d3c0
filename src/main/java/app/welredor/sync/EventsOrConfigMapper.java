/*
 * A Function whose constructor type picks between two conversions. Mode 0 converts a list of
 * stored event entities into events one by one, and any other mode reads a field from an
 * SdkConfiguration.
 */
package app.welredor.sync;

import collections.CollectionsKt;
import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.event.db.model.EventEntity;
import functions.Function;
import mapping.EventEntityMapper;
import reflect.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class EventsOrConfigMapper implements Function {
    public final int type;

    public EventsOrConfigMapper(int type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            case 0: {
                Iterable events = (List) obj;
                Intrinsics.e("events", events);
                // The list is presized to the input's size, or to 10 when the input is not a
                // Collection; an empty input yields an empty list.
                ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(events, 10));
                for (EventEntity entity : (Iterable<EventEntity>) events) {
                    // The output keeps the input order, with one converted event per entity.
                    list.add(EventEntityMapper.toEvent(entity));
                }
                return list;
            }
            default: {
                SdkConfiguration configuration = (SdkConfiguration) obj;
                Intrinsics.e("it", configuration);
                return configuration.g;
            }
        }
    }
}
