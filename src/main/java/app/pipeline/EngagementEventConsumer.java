/*
 * Emits one aggregated engagement event when engagement reporting is switched on. It reads a
 * captured snapshot of the tracker's active state and disposes the tracker's current subscription.
 * It works out engaged time in seconds and nests completion and engaged_time under an aggregations
 * entry keyed by the tracker's userId. The result is merged into the tracker's existing properties
 * and tracked against viewId.
 */
package app.pipeline;

import com.welredor.android.EventProperties;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.MapsKt;

import zi.g_2;

public final class EngagementEventConsumer
implements g_2 {
    public final ServerEngagementTracker owner;
    /**
     * Snapshot taken when the consumer was built; accept casts it to ActiveState, so it must be
     * one or a ClassCastException follows.
     */
    public final ServerEngagementTracker.EngagementState immutableState;

    public EngagementEventConsumer(ServerEngagementTracker serverEngagementTracker, ServerEngagementTracker.EngagementState engagementState) {
        this.owner = serverEngagementTracker;
        this.immutableState = engagementState;
    }

    @Override
    public final void accept(Object object) {
        long l;
        ServerEngagementTracker serverEngagementTracker = this.owner;
        ServerEngagementTracker.EngagementState engagementState = this.immutableState;
        Boolean enabled = (Boolean)object;
        qk.e_2.e("this$0", serverEngagementTracker);
        qk.e_2.e("$immutableState", engagementState);
        qk.e_2.d("engagementEnabled", enabled);
        // A false value does nothing at all, leaving any current subscription running and sending
        // no event.
        if (!enabled.booleanValue()) {
            return;
        }
        // A null subscription is skipped; otherwise it is disposed before the aggregate is built.
        yi.b_2 subscription = serverEngagementTracker.subscription;
        if (subscription != null) {
            subscription.dispose();
        }
        ServerEngagementTracker.EngagementState.ActiveState activeState = (ServerEngagementTracker.EngagementState.ActiveState)engagementState;
        // A paused state contributes only its accumulated time. A resumed state adds the time
        // since resumedTimestamp as read from clock. Example: clock 10000, resumed at 4000,
        // accumulated 2000 gives 8000 ms.
        if (!(activeState instanceof ServerEngagementTracker.EngagementState.ActiveState.PausedState)) {
            if (activeState instanceof ServerEngagementTracker.EngagementState.ActiveState.ResumedState) {
                ServerEngagementTracker.EngagementState.ActiveState.ResumedState resumedState = (ServerEngagementTracker.EngagementState.ActiveState.ResumedState)engagementState;
                l = ((Number)serverEngagementTracker.clock.invoke()).longValue() - resumedState.resumedTimestamp + activeState.getAccumulatedTime();
            } else {
                // Any other ActiveState subtype is treated as unreachable and throws.
                throw new NoWhenBranchMatchedException();
            }
        } else {
            l = activeState.getAccumulatedTime();
        }
        // Truncating millisecond-to-second conversion: 8000 ms and 8999 ms both give 8.
        l = TimeUnit.SECONDS.convert(l, TimeUnit.MILLISECONDS);
        EventProperties properties = serverEngagementTracker.properties;
        // Seeded with the tracker's existing properties when present and an empty builder
        // otherwise, so the aggregate is added alongside them.
        EventProperties.Builder builder = properties == null ? null : properties.toBuilder$core_productionRelease();
        EventProperties.Builder propertiesBuilder = builder;
        if (builder == null) {
            propertiesBuilder = new EventProperties.Builder();
        }
        EventProperties.a_2 companion = EventProperties.Companion;
        String string = serverEngagementTracker.userId;
        Pair[] pairs = new Pair[]{new Pair("completion", activeState.getPercentageViewed()), new Pair("engaged_time", l)};
        companion.getClass();
        ArrayList arrayList = new ArrayList(pairs.length);
        int n = pairs.length;
        // Each key and value goes through the companion's helper calls before the converted value
        // is stored, so the map holds exactly completion and engaged_time.
        for (int i = 0; i < n; ++i) {
            Pair pair = pairs[i];
            EventProperties.Companion.getClass();
            EventProperties.a_2.d((String)pair.getFirst());
            EventProperties.a_2.e(pair.getSecond());
            arrayList.add(new Pair(pair.getFirst(), EventProperties.a_2.c(pair.getSecond())));
        }
        Map map = MapsKt.toMap(arrayList);
        EventProperties eventProperties = new EventProperties(map, null);
        // The two metrics sit under aggregations keyed by userId, and the event is tracked against
        // the tracker's viewId.
        EventProperties aggregated = propertiesBuilder.with("aggregations", EventProperties.a_2.b(new Pair<String, EventProperties>(string, eventProperties))).build();
        serverEngagementTracker.track(serverEngagementTracker.viewId, aggregated);
    }
}
