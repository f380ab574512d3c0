/*
 * A Consumer that stores query states and one state update for the captured user id from each
 * Triple it receives. The first slot is an Either, and either side is unpacked to a state map. The
 * second slot is an iterable from which one StateUpdate is picked. The third slot is never read.
 */
package app.welredor.sync;

import app.events.SegmentStateStore;
import app.events.UserIdAndSessionId;
import arrow.core.Either;
import functions.Consumer;
import reflect.Intrinsics;
import state.StateUpdate;

import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Triple;

public final class TripleStateConsumer implements Consumer {
    public final com.welredor.android.engine.q_2 engine;
    public final UserIdAndSessionId userIdAndSessionId;

    public TripleStateConsumer(com.welredor.android.engine.q_2 engine, UserIdAndSessionId userIdAndSessionId) {
        this.engine = engine;
        this.userIdAndSessionId = userIdAndSessionId;
    }

    @Override
    public final void accept(Object obj) {
        com.welredor.android.engine.q_2 engine = this.engine;
        UserIdAndSessionId userIdAndSessionId = this.userIdAndSessionId;
        Triple triple = (Triple) obj;
        Intrinsics.e("this$0", engine);
        Intrinsics.e("$userIdAndSessionId", userIdAndSessionId);
        SegmentStateStore store = engine.i;
        String userId = userIdAndSessionId.userId;
        Either first = (Either) triple.getFirst();
        Map states;
        // Both sides of the Either carry a state map
        if (first instanceof Either.b_2) {
            states = (Map) ((Either.b_2) first).a;
        } else {
            // Any Either subclass other than the two handled here ends in
            // NoWhenBranchMatchedException, and then nothing is stored.
            if (!(first instanceof Either.a_2)) {
                throw new NoWhenBranchMatchedException();
            }
            states = (Map) ((Either.a_2) first).a;
        }
        store.storeQueryStates(userId, states);
        // The update is stored after the query states, so if picking the update fails, the states
        // have already been stored.
        engine.i.storeUpdate(userIdAndSessionId.userId, (StateUpdate) kotlin.collections.c_2.W((Iterable) triple.getSecond()));
    }
}
