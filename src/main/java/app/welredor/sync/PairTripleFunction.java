/*
 * Two-branch mapper whose branch is fixed by the constructor used: (Map, qg.r.a_2) sets classId 0
 * and (dh.i_2, Map) sets 1. Branch 0 bundles the captured map and events with the incoming pair
 * into a Triple. Branch 1 uses the incoming value only for a null check, queries the provider with
 * the captured aliases and, on error, switches to QueryResultFunction's fallback.
 */
package app.welredor.sync;

import io.reactivex.internal.operators.single.SingleResumeNext;

import java.util.Map;

import kotlin.Pair;
import kotlin.Triple;

public final class PairTripleFunction implements zi.o_2 {
    public final int classId;
    public final Object receiver;
    public final Map map;

    @Override // zi.o_2
    public final Object apply(Object obj) {
        switch (this.classId) {
            case 0:
                Map queryStates = this.map;
                qg.r.a_2 userEvents = (qg.r.a_2) this.receiver;
                Pair it = (Pair) obj;
                qk.e_2.e("$queryStates", queryStates);
                qk.e_2.e("$userEvents", userEvents);
                qk.e_2.e("it", it);
                return new Triple(queryStates, userEvents, it);
            default:
                dh.i_2 provider = (dh.i_2) this.receiver;
                Map aliases = this.map;
                qg.p0 it2 = (qg.p0) obj;
                qk.e_2.e("this$0", provider);
                qk.e_2.e("$aliases", aliases);
                qk.e_2.e("it", it2);
                xi.x_2 observed = provider.b(aliases).d(provider.d.c());
                QueryResultFunction queryResultFunction = new QueryResultFunction(provider, 1, aliases);
                // SingleResumeNext subscribes to the Single returned by QueryResultFunction only
                // when observed fails, and passes it the failure.
                return new SingleResumeNext(observed, queryResultFunction);
        }
    }

    public PairTripleFunction(dh.i_2 receiver, Map map) {
        this.classId = 1;
        this.receiver = receiver;
        this.map = map;
    }

    public PairTripleFunction(Map map, qg.r.a_2 receiver) {
        this.classId = 0;
        this.map = map;
        this.receiver = receiver;
    }
}
