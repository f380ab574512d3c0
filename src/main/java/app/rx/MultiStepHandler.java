/*
 * Combined consumer and mapper whose behavior is picked by emissionState, with handling holding
 * the object each branch needs. A value of 0 selects the Pair and tick branches, and any other
 * value selects the error and user-id branches. The handling object must have the type the chosen
 * branch casts to, or a ClassCastException follows.
 */
package app.rx;

import android.database.sqlite.SQLiteBlobTooBigException;

import arrow.core.Option;

import app.welredor.sync.DispatchMapper;
import app.welredor.sync.PeriodicFetcher;

import com.welredor.android.rhinoengine.RhinoStateSyncEngine;

import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.EmptyList;

import pk.p_2;

import s1.f_2;

import zi.o_2;

public final class MultiStepHandler implements zi.g_2, o_2 {
    public final int emissionState;
    public final Object handling;

    public MultiStepHandler(Object handling, int emissionState) {
        this.emissionState = emissionState;
        this.handling = handling;
    }

    @Override
    public void accept(Object it) {
        switch (emissionState) {
            case 0: {
                p_2 func = (p_2) handling;
                Pair pair = (Pair) it;
                qk.e_2.e("$func", func);
                Object first = pair.getFirst();
                Object second = pair.getSecond();
                qk.e_2.d("it.second", second);
                // Hands both halves of the pair to the stored function as two separate arguments.
                func.invoke(first, second);
                return;
            }
            default: {
                com.welredor.android.thirdparty.b_2 owner = (com.welredor.android.thirdparty.b_2) handling;
                Throwable error = (Throwable) it;
                qk.e_2.e("this$0", owner);
                // Only this error type triggers the statement below; other errors are consumed
                // without any action.
                if (error instanceof SQLiteBlobTooBigException) {
                    com.welredor.android.thirdparty.db.a_2 dao = (com.welredor.android.thirdparty.db.a_2) owner.b;
                    dao.a.b();
                    f_2 statement = dao.d.a();
                    dao.a.c();
                    // dao.a.m() runs only if statement.E() returns normally; the finally block
                    // always calls dao.a.i() and returns the statement to dao.d, even when E()
                    // throws.
                    try {
                        statement.E();
                        dao.a.m();
                    } finally {
                        dao.a.i();
                        dao.d.c(statement);
                    }
                }
            }
            return;
        }
    }

    @Override
    public Object apply(Object it) {
        switch (emissionState) {
            case 0: {
                PeriodicFetcher fetcher = (PeriodicFetcher) handling;
                Long tick = (Long) it;
                qk.e_2.e("this$0", fetcher);
                qk.e_2.e("it", tick);
                // The tick value itself is ignored: every tick starts a new fetch, with 5000
                // milliseconds passed to k.
                return new ij.j_2(fetcher.service.fetch().k(5000L, TimeUnit.MILLISECONDS), null, EmptyList.INSTANCE);
            }
            default: {
                RhinoStateSyncEngine engine = (RhinoStateSyncEngine) handling;
                Option maybeUserId = (Option) it;
                qk.e_2.e("this$0", engine);
                qk.e_2.e("maybeUserId", maybeUserId);
                // An s2.a_2 yields an empty stream; an s2.b_2 yields engine.h mapped for that user
                // id, with consecutive equal values dropped by distinctUntilChanged.
                boolean isNone = maybeUserId instanceof s2.a_2;
                if (isNone) {
                    return xi.o_2.empty();
                }
                if (maybeUserId instanceof s2.b_2) {
                    String userId = (String) ((s2.b_2) maybeUserId).a;
                    return engine.h
                            .map(new DispatchMapper(userId, 2))
                            .distinctUntilChanged();
                }
                throw new NoWhenBranchMatchedException();
            }
        }
    }
}
