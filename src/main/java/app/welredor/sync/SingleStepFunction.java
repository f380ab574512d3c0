/*
 * Given a SyncEngine, branch 0 reads the first user/session value, flat-maps it through
 * engine.c_2, moves observation to scheduler sj.a_2.c and ends with ScriptStateFunction branch 0,
 * which packs the result with the engine. The default branch turns a list of third-party usage
 * entities into one Completable that runs ScriptFunction's default branch for each entity.
 */
package app.welredor.sync;

import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.internal.operators.single.SingleObserveOn;

import java.util.List;

public final class SingleStepFunction implements zi.o_2 {
    public final int classId;
    public final Object receiver;

    public SingleStepFunction(Object obj, int i) {
        this.classId = i;
        this.receiver = obj;
    }

    @Override // zi.o_2
    public final Object apply(Object obj) {
        switch (this.classId) {
            case 0:
                StateSyncManager manager = (StateSyncManager) this.receiver;
                SyncEngine engine = (SyncEngine) obj;
                qk.e_2.e("this$0", manager);
                qk.e_2.e("engine", engine);
                xi.x_2 firstOrError = manager.sessionIdProvider.a().firstOrError();
                com.welredor.android.engine.c_2 mapper = new com.welredor.android.engine.c_2(manager, engine);
                SingleObserveOn singleObserveOn = new SingleFlatMap(firstOrError, mapper).g(sj.a_2.c);
                ScriptStateFunction function = new ScriptStateFunction(engine, 0);
                return new io.reactivex.internal.operators.single.a_2(singleObserveOn, function);
            default:
                com.welredor.android.thirdparty.b_2 processor = (com.welredor.android.thirdparty.b_2) this.receiver;
                List usages = (List) obj;
                qk.e_2.e("this$0", processor);
                qk.e_2.e("usages", usages);
                // flatMapCompletable subscribes to the per-entity Completables concurrently and
                // completes when all of them do; an empty list completes at once, and the first
                // failure fails the whole.
                return xi.o_2.fromIterable(usages).flatMapCompletable(new ScriptFunction(processor, 1));
        }
    }
}
