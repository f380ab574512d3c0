/*
 * Maps a value from an upstream stream to the next reactive step; classId chooses the branch and
 * receiver holds the object that branch reads from. Branch 0 receives interval ticks from
 * SwitchFunction's branch 0 through switchMapMaybe, so each tick yields a new state source. Branch
 * 1 joins the first value of one stream with the parts of a Triple. The default branch fans a list
 * of metric contexts out against one fixed configuration.
 */
package app.welredor.sync;

import arrow.core.Either;

import com.welredor.android.config.api.model.SdkConfiguration;

import java.util.List;

import kotlin.Pair;
import kotlin.Triple;

public final class EngineStepFunction implements zi.o_2 {
    public final int classId;
    public final Object receiver;

    /**
     * receiver must have the type that the chosen classId casts it to, or apply throws
     * ClassCastException.
     */
    public EngineStepFunction(Object obj, int i) {
        this.classId = i;
        this.receiver = obj;
    }

    @Override // zi.o_2
    public final Object apply(Object obj) {
        switch (this.classId) {
            case 0:
                com.welredor.android.engine.j_2 engine = (com.welredor.android.engine.j_2) this.receiver;
                // The tick value is only null-checked; the result does not depend on it.
                Long it = (Long) obj;
                qk.e_2.e("this$0", engine);
                qk.e_2.e("it", it);
                xi.k_2 state = engine.b().d(engine.d.c()).m();
                return new gj.i_2(state);
            case 1:
                com.welredor.android.engine.q_2 eventEngine = (com.welredor.android.engine.q_2) this.receiver;
                Triple triple = (Triple) obj;
                qk.e_2.e("this$0", eventEngine);
                qk.e_2.e("$dstr$queryStates$userEvents$idsToDelete", triple);
                Either either = (Either) triple.component1();
                List list = (List) triple.component2();
                List list2 = (List) triple.component3();
                xi.x_2 firstOrError = eventEngine.i.b().firstOrError();
                // All three Triple parts are captured by CombinedStateFactory, which is applied to
                // the single value taken from eventEngine.i.b().
                return new io.reactivex.internal.operators.single.a_2(firstOrError, new CombinedStateFactory(either, list, list2));
            // Any classId other than 0 or 1 lands here.
            default:
                zg.f_2 metrics = (zg.f_2) this.receiver;
                Pair pair = (Pair) obj;
                qk.e_2.e("this$0", metrics);
                qk.e_2.e("$dstr$metricContexts$config", pair);
                List list3 = (List) pair.component1();
                SdkConfiguration sdkConfiguration = (SdkConfiguration) pair.component2();
                return xi.g_2.e(list3).d(new zg.b_2(metrics, 0, sdkConfiguration));
        }
    }
}
