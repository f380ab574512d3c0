/*
 * Maps an incoming value by ignoring it and starting a new source, with the work chosen by kind
 * and performed on the owner object. Kind 0 returns the tracker's durationSource.m() for each
 * Boolean. Any other kind builds, for each Long, a value from the engine's n.e() source with a
 * 5000 ms timeout and an empty list.
 */
package app.pipeline;

import io.reactivex.internal.operators.single.SingleTimeout;

import java.util.concurrent.TimeUnit;

import kotlin.collections.EmptyList;

public final class DelayedFetchFunction implements zi.o_2 {
    public final int kind;
    /**
     * Cast to ServerEngagementTracker for kind 0 and to the engine type otherwise, so an owner
     * that does not match its kind throws ClassCastException on the first apply.
     */
    public final Object owner;

    public DelayedFetchFunction(Object object, int n) {
        this.kind = n;
        this.owner = object;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            case 0: {
                ServerEngagementTracker serverEngagementTracker = (ServerEngagementTracker)this.owner;
                Boolean value = (Boolean)object;
                qk.e_2.e("this$0", serverEngagementTracker);
                qk.e_2.e("it", value);
                // The Boolean value itself is not used; each emission simply triggers a fresh
                // call.
                return serverEngagementTracker.durationSource.m();
            }
            default: {
                com.welredor.android.engine.q_2 eventEngine = (com.welredor.android.engine.q_2)this.owner;
                Long l = (Long)object;
                qk.e_2.e("this$0", eventEngine);
                qk.e_2.e("it", l);
                // The SingleTimeout type shows that n.e() is bounded at 5000 milliseconds, and the
                // incoming Long plays no part in the result.
                SingleTimeout timeout = eventEngine.n.e().k(5000L, TimeUnit.MILLISECONDS);
                EmptyList list = EmptyList.INSTANCE;
                if (list == null) {
                    throw new NullPointerException("value is null");
                }
                return new ij.j_2<>(timeout, null, list);
            }
        }
    }
}
