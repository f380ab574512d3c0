/*
 * Turns a list of event batches into one Completable that publishes them strictly in order: each
 * batch's publish starts only after the previous one completes, and an error ends the chain before
 * the remaining batches. Every batch is passed the same set of sending event ids.
 */
package app.welredor.publish;

import com.welredor.android.event.db.model.EventEntity;
import com.welredor.android.event.k_2;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Set;

/** Publishes the batches one after another through the event publisher. */
public final class ConfigSetMapper implements Function<List<List<EventEntity>>, Completable> {
    private final k_2 publisher;
    private final Set<Long> sendingEventIds;

    public ConfigSetMapper(k_2 publisher, int variant, Set sendingEventIds) {
        this.publisher = publisher;
        this.sendingEventIds = sendingEventIds;
    }

    @Override
    public Completable apply(List<List<EventEntity>> batches) {
        // An empty list of batches gives a Completable that completes at once.
        return Observable.fromIterable(batches).concatMapCompletable(batch -> publisher.publish(batch, sendingEventIds));
    }
}
