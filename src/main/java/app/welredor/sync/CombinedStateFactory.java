/*
 * Bundles three values captured at construction with each incoming Pair into a four-element tuple,
 * for use as a stream Function. The captured fields are final and reused as they are for every
 * call, so each tuple built shares the same query states, user events and delete ids.
 */
package app.welredor.sync;

import arrow.core.Either;
import functions.Function;
import reflect.Intrinsics;
import tuples.Tuple4;

import java.util.List;

import kotlin.Pair;

public final class CombinedStateFactory implements Function {
    public final Either queryStates;
    public final List userEvents;
    public final List idsToDelete;

    public CombinedStateFactory(Either queryStates, List userEvents, List idsToDelete) {
        this.queryStates = queryStates;
        this.userEvents = userEvents;
        this.idsToDelete = idsToDelete;
    }

    @Override
    public final Object apply(Object obj) {
        Either queryStates = this.queryStates;
        List userEvents = this.userEvents;
        List idsToDelete = this.idsToDelete;
        Pair pair = (Pair) obj;
        Intrinsics.e("$queryStates", queryStates);
        Intrinsics.e("$userEvents", userEvents);
        Intrinsics.e("$idsToDelete", idsToDelete);
        Intrinsics.e("it", pair);
        // The captured values fill the first three slots and the incoming Pair the fourth, and
        // readers of the tuple rely on that order.
        return new Tuple4<>(queryStates, userEvents, idsToDelete, pair);
    }
}
