/*
 * A Function with four modes chosen by the constructor's type, each casting the target to a
 * different owner. Mode 0 unpacks a four-element tuple into a runtime, a map, lookalike data and a
 * segments pair, and wraps an action built from them in a TaskCompletable. Mode 1 splits event
 * entities into two lists, and mode 2 builds a Single from a callable for a metric name. Any other
 * mode turns a user id and legacy state pair into a Triple. PlayerEventAdapter uses mode 0 as the
 * last step of its flatMapCompletable.
 */
package app.welredor.sync;

import com.welredor.android.context.Platform;
import com.welredor.android.engine.model.LookalikeData;
import com.welredor.android.event.db.model.EventEntity;
import com.welredor.android.metrics.MetricTrackerImpl;
import completable.TaskCompletable;
import functions.Function;
import reflect.Intrinsics;
import schedulers.Schedulers;
import single.CallableSingle;
import tuples.Tuple4;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Triple;

public final class MultiModeMapper implements Function {
    public final int type;
    public final Object target;

    public MultiModeMapper(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            case 0: {
                StateSyncEngine engine = (StateSyncEngine) target;
                Tuple4 tuple = (Tuple4) obj;
                Intrinsics.e("this$0", engine);
                Intrinsics.e("$dstr$engine$tpd$lookalikes$segments", tuple);
                // The casts assume that slot a holds the runtime, b the map, c the lookalike data
                // and d the segments pair; any other layout fails with ClassCastException.
                SyncEngineRuntime runtime = (SyncEngineRuntime) tuple.a;
                Map tpd = (Map) tuple.b;
                LookalikeData lookalikes = (LookalikeData) tuple.c;
                Pair segments = (Pair) tuple.d;
                com.welredor.android.engine.g_2 action = new com.welredor.android.engine.g_2(engine, runtime, tpd, lookalikes, segments);
                return new TaskCompletable(action);
            }
            case 1: {
                com.welredor.android.engine.q_2 engine = (com.welredor.android.engine.q_2) target;
                Iterable events = (List) obj;
                Intrinsics.e("this$0", engine);
                Intrinsics.e("events", events);
                // Events from a known client platform go first, ids of all others go second
                Pair pair = new Pair<>(new ArrayList<>(), new ArrayList<>());
                for (EventEntity entity : (Iterable<EventEntity>) events) {
                    // A "client" value that is not a Map, including a missing one, leaves
                    // clientType null.
                    Object client = entity.h.get("client");
                    Object clientType = null;
                    Map map;
                    if (client instanceof Map) {
                        map = (Map) client;
                    } else {
                        map = null;
                    }
                    // The list of platform names is rebuilt for every entity and holds one name
                    // per Platform constant.
                    Platform[] platforms = Platform.values();
                    ArrayList names = new ArrayList<>(platforms.length);
                    for (Platform platform : platforms) {
                        names.add(platform.getNameString());
                    }
                    if (map != null) {
                        clientType = map.get("type");
                    }
                    if (kotlin.collections.c_2.Y(clientType, names)) {
                        Object first = pair.getFirst();
                        ((List) first).add(entity);
                        Object second = pair.getSecond();
                        pair = new Pair<>(first, second);
                        continue;
                    }
                    Object first = pair.getFirst();
                    Object second = pair.getSecond();
                    ((List) second).add(Long.valueOf(entity.a));
                    pair = new Pair<>(first, second);
                }
                return pair;
            }
            case 2: {
                MetricTrackerImpl tracker = (MetricTrackerImpl) target;
                String name = (String) obj;
                Intrinsics.e("this$0", tracker);
                Intrinsics.e("it", name);
                com.welredor.android.metrics.c_2 callable = new com.welredor.android.metrics.c_2(tracker, name);
                // Each name gets its own Single, built from a callable that holds the tracker and
                // that name.
                return new CallableSingle<>(callable).j(Schedulers.c);
            }
            default: {
                com.welredor.android.state.a_2 stateSource = (com.welredor.android.state.a_2) target;
                Pair pair = (Pair) obj;
                Intrinsics.e("this$0", stateSource);
                Intrinsics.e("$dstr$userId$legacyState", pair);
                // component1 and component2 give the two strings, and the third Triple slot is
                // read from the target at each call rather than captured.
                String userId = (String) pair.component1();
                String legacyState = (String) pair.component2();
                return new Triple<>(userId, legacyState, stateSource.b.a().a);
            }
        }
    }
}
