/*
 * A Consumer that takes a Pair of a state map and an EventRepository.Batch. It stores the map as
 * query states for the captured user id, then stores one StateUpdate chosen from the batch's
 * primary and secondary updates combined.
 */
package app.welredor.sync;

import app.events.EventRepository;
import app.events.SegmentStateStore;
import app.events.UserIdAndSessionId;
import functions.Consumer;
import reflect.Intrinsics;
import state.StateUpdate;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Pair;

public final class UserStateConsumer implements Consumer {
    public final StateSyncEngine engine;
    public final UserIdAndSessionId userIdAndSessionId;

    public UserStateConsumer(StateSyncEngine engine, UserIdAndSessionId userIdAndSessionId) {
        this.engine = engine;
        this.userIdAndSessionId = userIdAndSessionId;
    }

    @Override
    public final void accept(Object obj) {
        StateSyncEngine engine = this.engine;
        UserIdAndSessionId userIdAndSessionId = this.userIdAndSessionId;
        Pair pair = (Pair) obj;
        Intrinsics.e("this$0", engine);
        Intrinsics.e("$userIdAndSessionId", userIdAndSessionId);
        // Query states are stored before the update, so if choosing the update fails, the states
        // are already kept.
        engine.stateStore.storeQueryStates(userIdAndSessionId.userId, (Map) pair.getFirst());
        SegmentStateStore store = engine.stateStore;
        String userId = userIdAndSessionId.userId;
        ArrayList list = kotlin.collections.c_2.C0(((EventRepository.Batch) pair.getSecond()).primaryUpdates);
        // The secondary updates are appended after the list built from the primary ones, so they
        // come last in the list the update is picked from.
        list.addAll(((EventRepository.Batch) pair.getSecond()).secondaryUpdates);
        store.storeUpdate(userId, (StateUpdate) kotlin.collections.c_2.W(list));
    }
}
