/*
 * Groups six mappers behind one class; classId picks the branch, and receiver is cast to whatever
 * that branch needs. Branch 0 builds a periodic tick source whose first-tick timing depends on
 * engine.f, and maps each tick to engine state. Branch 1 pairs a captured user/session value with
 * a list. Branch 2 converts each event response. Branch 3 turns an error into the a_2 side of an
 * Either. Branch 4 builds a status flowable observed on sj.a_2.c. The default branch hands aliases
 * to provider.b.
 */
package app.welredor.sync;

import arrow.core.Either;
import arrow.core.Option;

import com.welredor.android.common.WelredorRequestExceptionKt;
import com.welredor.android.event.api.model.GetEventResponse;
import com.welredor.android.network.NetworkErrorHandlerImpl;

import io.reactivex.BackpressureStrategy;
import io.reactivex.internal.operators.flowable.FlowableObserveOn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

public final class SwitchFunction implements zi.o_2 {
    public final int classId;
    public final Object receiver;

    public SwitchFunction(Object obj, int i) {
        this.classId = i;
        this.receiver = obj;
    }

    @Override // zi.o_2
    public final Object apply(Object obj) {
        switch (this.classId) {
            case 0:
                com.welredor.android.engine.j_2 engine = (com.welredor.android.engine.j_2) this.receiver;
                Long timeInSeconds = (Long) obj;
                qk.e_2.e("this$0", engine);
                qk.e_2.e("timeInSeconds", timeInSeconds);
                Option<String> option = engine.f;
                xi.o_2 interval;
                // With timeInSeconds = 60, an s2.a_2 option ticks at 0, 60 and 120 seconds, while
                // an s2.b_2 option waits for its first tick at 60, then 120.
                if (option instanceof s2.a_2) {
                    interval = xi.o_2.interval(0L, timeInSeconds.longValue(), TimeUnit.SECONDS);
                } else if (!(option instanceof s2.b_2)) {
                    // An option of neither subtype throws instead of producing a source.
                    throw new NoWhenBranchMatchedException();
                } else {
                    String value = (String) ((s2.b_2) option).a;
                    interval = xi.o_2.interval(timeInSeconds.longValue(), TimeUnit.SECONDS);
                }
                // switchMapMaybe disposes the pending work of the previous tick when a new tick
                // arrives, so at most one state lookup is active at a time.
                return interval.switchMapMaybe(new EngineStepFunction(engine, 0));
            case 1:
                qg.p0 userIdAndSessionId = (qg.p0) this.receiver;
                List it = (List) obj;
                qk.e_2.e("$userIdAndSessionId", userIdAndSessionId);
                qk.e_2.e("it", it);
                return new Pair(userIdAndSessionId, it);
            case 2:
                qg.r repository = (qg.r) this.receiver;
                List events = (List) obj;
                qk.e_2.e("this$0", repository);
                qk.e_2.e("events", events);
                int capacity = hk.i_2.O(events, 10);
                // The result keeps the input order, with one converted element per event response.
                ArrayList arrayList = new ArrayList(capacity);
                for (GetEventResponse getEventResponse : (Iterable<GetEventResponse>) events) {
                    arrayList.add(qg.r.d(getEventResponse));
                }
                return arrayList;
            case 3:
                com.welredor.android.identify.c_2 identifyManager = (com.welredor.android.identify.c_2) this.receiver;
                Throwable it2 = (Throwable) obj;
                qk.e_2.e("this$0", identifyManager);
                qk.e_2.e("it", it2);
                // The failure becomes a value: an Either.a_2 wrapping what
                // WelredorRequestExceptionKt.a makes of the error and identifyManager.d.
                return new Either.a_2(WelredorRequestExceptionKt.a(it2, identifyManager.d));
            case 4:
                NetworkErrorHandlerImpl handler = (NetworkErrorHandlerImpl) this.receiver;
                // The tick is used only for a null check; every tick rebuilds the same pipeline.
                Long tick = (Long) obj;
                qk.e_2.e("this$0", handler);
                qk.e_2.e("$noName_0", tick);
                // BackpressureStrategy.ERROR makes the flowable signal
                // MissingBackpressureException when items arrive faster than the downstream
                // requests them.
                xi.g_2 statusFlowable = handler.a.a().toFlowable(BackpressureStrategy.ERROR);
                fj.g_2 filtered = new fj.g_2(statusFlowable, new b0.e_2());
                a8.x_2 callback = new a8.x_2();
                fj.m_2 checkedFlowable = new fj.m_2(filtered, callback);
                xi.w_2 scheduler = sj.a_2.c;
                int bufferSize = xi.g_2.a_5;
                // The scheduler and buffer size are validated before FlowableObserveOn is built,
                // as the library's own observeOn does.
                Objects.requireNonNull(scheduler, "scheduler is null");
                bj.a_2.c(bufferSize, "bufferSize");
                return new FlowableObserveOn(checkedFlowable, scheduler, bufferSize);
            default:
                dh.f_2 provider = (dh.f_2) this.receiver;
                Map aliases = (Map) obj;
                qk.e_2.e("this$0", provider);
                qk.e_2.e("aliases", aliases);
                return provider.b.a(aliases);
        }
    }
}
