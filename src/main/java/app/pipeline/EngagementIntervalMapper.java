/*
 * Kind 0 turns an engagement event interval, in seconds, into a stream. It combines a tick source
 * on scheduler sj.a_2.b with a single emission of the interval itself. Any other kind passes the
 * string input to ErrorReporterImpl.b.
 */
package app.pipeline;

import com.welredor.android.errorreporting.ErrorReporterImpl;

import java.util.concurrent.TimeUnit;

public final class EngagementIntervalMapper implements zi.o_2 {
    public final int kind;

    public EngagementIntervalMapper(int n) {
        this.kind = n;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            case 0: {
                Long l = (Long)object;
                qk.e_2.e("engagementEventInterval", l);
                // Initial delay and period are the same value, so with 30 the first tick arrives
                // after 30 seconds and then every 30 seconds.
                xi.o_2<Long> intervals = xi.o_2.interval(l.longValue(), l.longValue(), TimeUnit.SECONDS, sj.a_2.b);
                qk.e_2.d("interval(\n              \u2026mputation()\n            )", intervals);
                // Emits the interval value once, giving downstream code the interval without
                // waiting for a tick.
                xi.o_2 initial = xi.o_2.just(l);
                qk.e_2.d("just(engagementEventInterval)", initial);
                return a5.d_2.c(intervals, initial);
            }
            default: {
                return ErrorReporterImpl.b((String)object);
            }
        }
    }
}
