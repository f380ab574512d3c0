/*
 * Holds up to three captured objects and, chosen by classId, turns an upstream value into the next
 * stream. Branch 0 takes a user/session value with a changed flag and reads one value each from
 * the third-party data, lookalike and connectivity sources. It zips those with the pair, drops
 * repeated results, moves delivery to the engine's scheduler and runs a side effect for each
 * emission. The default branch forwards the three captured objects and a map entry to a static
 * helper.
 */
package app.welredor.sync;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

public final class EngineUpdateFunction implements zi.o_2 {
    public final int classId;
    public final Object receiver;
    public final Object argument;
    public final Object extra;

    /**
     * The meaning of the fields depends on classId; branch 0 needs receiver, argument and extra to
     * be the event engine, an EngineScheduler and an EngineHolder.
     */
    public EngineUpdateFunction(Object obj, int i, Object obj2, Object obj3) {
        this.classId = i;
        this.receiver = obj;
        this.argument = obj2;
        this.extra = obj3;
    }

    @Override // zi.o_2
    public final Object apply(Object obj) {
        switch (this.classId) {
            case 0:
                com.welredor.android.engine.q_2 eventEngine = (com.welredor.android.engine.q_2) this.receiver;
                EngineScheduler engineScheduler = (EngineScheduler) this.argument;
                EngineHolder engine = (EngineHolder) this.extra;
                Pair pair = (Pair) obj;
                qk.e_2.e("this$0", eventEngine);
                qk.e_2.e("$engineScheduler", engineScheduler);
                qk.e_2.e("$engine", engine);
                qk.e_2.e("$dstr$userIdAndSessionId$userHasChanged", pair);
                qg.p0 idAndSession = (qg.p0) pair.component1();
                boolean userChanged = ((Boolean) pair.component2()).booleanValue();
                xi.x_2<Map<String, List<String>>> firstOrError = eventEngine.k.b().firstOrError();
                qk.e_2.d("thirdPartyDataProcessor.\u2026servable().firstOrError()", firstOrError);
                xi.x_2 firstOrError2 = eventEngine.j.a().firstOrError();
                qk.e_2.d("lookalikeProvider.lookalikeData().firstOrError()", firstOrError2);
                xi.x_2 firstOrError3 = eventEngine.s.a().firstOrError();
                ConnectivityMapper function = new ConnectivityMapper(1);
                io.reactivex.internal.operators.single.a_2 connectivity = new io.reactivex.internal.operators.single.a_2(firstOrError3, function);
                // Each source is cut to its first value or an error before the zip, and because
                // doOnNext comes after observeOn, the side effect runs on the engine scheduler.
                return xi.x_2.q(firstOrError, firstOrError2, connectivity, new UserChangeZipper<>(idAndSession, userChanged))
                        .n().distinctUntilChanged().observeOn(engineScheduler.scheduler())
                        .doOnNext(new com.welredor.android.engine.d_2(eventEngine, engine, 1));
            default:
                return com.welredor.android.event.b_2.b((com.welredor.android.event.b_2) this.receiver, (xi.k_2) this.argument,
                        (xi.k_2) this.extra, (Map.Entry) obj);
        }
    }
}
