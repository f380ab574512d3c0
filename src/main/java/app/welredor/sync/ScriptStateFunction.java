/*
 * Branch 0 turns a tuple into an s2.e_2 that carries the captured SyncEngine plus three of the
 * tuple's fields; SingleStepFunction's branch 0 applies it to the result of the session lookup.
 * Given a script, the default branch combines four first-value sources with the script through
 * ScriptStateZipper: a flat-mapped source from eventEngine.c, third-party data, lookalike data and
 * a mapped connectivity status.
 */
package app.welredor.sync;

import com.welredor.android.engine.model.LookalikeData;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleFlatMap;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

public final class ScriptStateFunction implements zi.o_2 {
    public final int classId;
    public final Object receiver;

    public ScriptStateFunction(Object obj, int i) {
        this.classId = i;
        this.receiver = obj;
    }

    @Override // zi.o_2
    public final Object apply(Object obj) {
        switch (this.classId) {
            case 0:
                SyncEngine engine = (SyncEngine) this.receiver;
                s2.i_2 tuple = (s2.i_2) obj;
                qk.e_2.e("$engine", engine);
                qk.e_2.e("$dstr$_u24__u24$_u24__u24$_u24__u24$_u24__u24$tpd$lookalikes$segments$_u24__u24$_u24__u24", tuple);
                // Only the tuple's e, f and g fields are read; the other positions of the
                // destructured value are ignored.
                Map tpd = (Map) tuple.e;
                LookalikeData lookalikes = (LookalikeData) tuple.f;
                Pair segments = (Pair) tuple.g;
                return new s2.e_2(engine, tpd, lookalikes, segments);
            default:
                com.welredor.android.engine.q_2 eventEngine = (com.welredor.android.engine.q_2) this.receiver;
                String script = (String) obj;
                qk.e_2.e("this$0", eventEngine);
                qk.e_2.e("script", script);
                xi.x_2 firstOrError = eventEngine.c.a().firstOrError();
                cg.g0 engineMapper = new cg.g0(eventEngine, 2);
                // The first value of eventEngine.c.a() is flat-mapped through cg.g0 branch 2, so
                // this source emits whatever that mapper's Single produces.
                SingleFlatMap singleFlatMap = new SingleFlatMap(firstOrError, engineMapper);
                xi.x_2<Map<String, List<String>>> firstOrError2 = eventEngine.k.b().firstOrError();
                qk.e_2.d("thirdPartyDataProcessor.\u2026servable().firstOrError()", firstOrError2);
                xi.x_2 firstOrError3 = eventEngine.j.a().firstOrError();
                qk.e_2.d("lookalikeProvider.lookalikeData().firstOrError()", firstOrError3);
                xi.x_2 firstOrError4 = eventEngine.s.a().map(new cg.h0_2(2)).firstOrError();
                qk.e_2.d("networkConnectivityProvi\u2026          .firstOrError()", firstOrError4);
                // Here the combining function comes first, wrapped by Functions.e, with the four
                // sources after it, whereas ScriptFunction passes its zipper last.
                return xi.x_2.r(Functions.e(new ScriptStateZipper<>(script)), singleFlatMap, firstOrError2, firstOrError3, firstOrError4);
        }
    }
}
