/*
 * A Consumer that passes each Pair to the engine's p object, then reads a string back from it and
 * tracks that string's length as the sdk_query_states_byte_total metric.
 */
package app.welredor.sync;

import app.metrics.Metric;
import app.metrics.MetricsTracker;
import functions.Consumer;
import kotlin.Pair;
import reflect.Intrinsics;

public final class QueryStateMetricConsumer implements Consumer {
    public final com.welredor.android.engine.q_2 engine;

    public QueryStateMetricConsumer(com.welredor.android.engine.q_2 engine) {
        this.engine = engine;
    }

    @Override
    public final void accept(Object obj) {
        com.welredor.android.engine.q_2 engine = this.engine;
        Pair pair = (Pair) obj;
        Intrinsics.e("this$0", engine);
        engine.p.a(pair);
        MetricsTracker tracker = engine.t;
        String states = engine.p.b();
        // A null string reports 0; otherwise the value is the string's char count, so "abc"
        // reports 3.
        int length = states == null ? 0 : states.length();
        tracker.trackMetric(new Metric("sdk_query_states_byte_total", length));
    }
}
