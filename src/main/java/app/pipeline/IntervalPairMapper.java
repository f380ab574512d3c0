/*
 * Maps a (tick count, interval) pair to (total ticks, interval). The total adds one for the
 * current tick and the intervals already counted in the captured paused state.
 */
package app.pipeline;

import kotlin.Pair;

public final class IntervalPairMapper
implements io.reactivex.functions.Function<Object, Object> {
    public final ServerEngagementTracker.EngagementState immutableState;

    public IntervalPairMapper(ServerEngagementTracker.EngagementState engagementState) {
        this.immutableState = engagementState;
    }

    @Override
    public final Object apply(Object object) {
        ServerEngagementTracker.EngagementState engagementState = this.immutableState;
        Pair pair = (Pair)object;
        // Kotlin's intrinsic checks throw NullPointerException if the captured state or the pair
        // is null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(engagementState, "$immutableState");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pair, "$dstr$intervals$engagementEventInterval");
        Long intervals = (Long)pair.component1();
        Long engagementEventInterval = (Long)pair.component2();
        // Example: count 2 with 4 accumulated intervals gives 7. The captured state must be
        // Paused, or the cast throws ClassCastException.
        Long total = intervals + 1L + ((ServerEngagementTracker.EngagementState.ActiveState.Paused)engagementState).getAccumulatedIntervals();
        return new Pair<>(total, engagementEventInterval);
    }
}
