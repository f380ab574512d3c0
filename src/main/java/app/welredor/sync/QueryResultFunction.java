/*
 * Turns one upstream value into a follow-up Single, with the branch chosen by classId. Branch 0
 * splits on the two sides of an Either of query maps. Both sides load the current user's events
 * from eventEngine.m and then map them with the whole Either: the b_2 side in one step, the a_2
 * side in two. Any other classId is the error fallback that PairTripleFunction plugs into
 * SingleResumeNext; it builds a deferred source from the captured provider and aliases and maps
 * its result.
 */
package app.welredor.sync;

import arrow.core.Either;

import io.reactivex.internal.operators.single.SingleCreate;

import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

public final class QueryResultFunction implements zi.o_2 {
    public final Object argument;
    public final int classId;
    public final Object receiver;

    public QueryResultFunction(Object obj, int i, Object obj2) {
        this.classId = i;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override // zi.o_2
    public final Object apply(Object obj) {
        switch (this.classId) {
            case 0:
                com.welredor.android.engine.q_2 eventEngine = (com.welredor.android.engine.q_2) this.receiver;
                String currentUserId = (String) this.argument;
                Either eventOrStateQueries = (Either) obj;
                qk.e_2.e("this$0", eventEngine);
                qk.e_2.e("$currentUserId", currentUserId);
                qk.e_2.e("eventOrStateQueries", eventOrStateQueries);
                // Both sides pass the whole Either, not its inner map, to the mapper that follows
                // the events Single.
                if (eventOrStateQueries instanceof Either.b_2) {
                    Map queryStates = (Map) ((Either.b_2) eventOrStateQueries).a;
                    SingleCreate userEvents = eventEngine.m.b(currentUserId);
                    DispatchMapper function = new DispatchMapper(eventOrStateQueries, 0);
                    return new io.reactivex.internal.operators.single.a_2(userEvents, function);
                } else if (!(eventOrStateQueries instanceof Either.a_2)) {
                    throw new NoWhenBranchMatchedException();
                } else {
                    Map eventQueries = (Map) ((Either.a_2) eventOrStateQueries).a;
                    SingleCreate userEvents2 = eventEngine.m.b(currentUserId);
                    MultiModeMapper function2 = new MultiModeMapper(eventEngine, 1);
                    // The a_2 side chains two maps: MultiModeMapper first, then PairToTripleMapper
                    // with the original Either.
                    io.reactivex.internal.operators.single.a_2 mapped = new io.reactivex.internal.operators.single.a_2(userEvents2, function2);
                    PairToTripleMapper function3 = new PairToTripleMapper(eventOrStateQueries, 0);
                    return new io.reactivex.internal.operators.single.a_2(mapped, function3);
                }
            default:
                dh.i_2 provider = (dh.i_2) this.receiver;
                Map aliases = (Map) this.argument;
                // The Throwable is only checked for null, so every failure takes the same fallback
                // path.
                Throwable it = (Throwable) obj;
                qk.e_2.e("this$0", provider);
                qk.e_2.e("$aliases", aliases);
                qk.e_2.e("it", it);
                com.welredor.android.thirdparty.a_2 fetchObjectAndCache = new com.welredor.android.thirdparty.a_2(provider, aliases);
                ij.g_2 deferred = new ij.g_2(fetchObjectAndCache);
                cg.q_2 target = new cg.q_2(2);
                return new io.reactivex.internal.operators.single.a_2(deferred, target);
        }
    }
}
