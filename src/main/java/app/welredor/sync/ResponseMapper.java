/*
 * Stateless mapper whose kind picks one of four conversions. These are reading a field from an
 * SdkConfiguration, converting EventEntity rows with SupportUtils.toEvent, wrapping an
 * IdentifyResponse string in Either.b_2, and turning IdEntry records into key-value Pairs handed
 * to d_2.L.
 */
package app.welredor.sync;

import arrow.core.Either;

import collectionutil.CollectionUtils;

import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.event.db.model.EventEntity;
import com.welredor.android.identify.api.model.IdentifyResponse;

import functions.MapFunction;

import identity.IdEntry;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import support.SupportUtils;

public final class ResponseMapper implements MapFunction {
    public final int kind;

    public ResponseMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:
                {
                    SdkConfiguration configuration = (SdkConfiguration) input;
                    return configuration.e;
                }
            case 1:
                {
                    Iterable events = (List) input;
                    ArrayList list = new ArrayList<>(CollectionUtils.sizeOrDefault(events, 10));
                    // The output keeps the input's order and length, so an empty list maps to an
                    // empty list.
                    for (EventEntity entity : (Iterable<EventEntity>) events) {
                        list.add(SupportUtils.toEvent(entity));
                    }
                    return list;
                }
            case 2:
                {
                    IdentifyResponse response = (IdentifyResponse) input;
                    String value = response.a;
                    return new Either.b_2<>(value);
                }
            default:
                {
                    Iterable entries = (List) input;
                    ArrayList pairs = new ArrayList<>(CollectionUtils.sizeOrDefault(entries, 10));
                    for (IdEntry entry : (Iterable<IdEntry>) entries) {
                        String key = entry.key;
                        String value = entry.value;
                        // Each entry becomes Pair(key, value) in list order, so a repeated key
                        // reaches d_2.L as separate pairs.
                        pairs.add(new Pair(key, value));
                    }
                    return kotlin.collections.d_2.L(pairs);
                }
        }
    }
}
