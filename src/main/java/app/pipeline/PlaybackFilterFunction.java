/*
 * One object that can act as a mapper, a predicate or a listener callback, with kind choosing the
 * behaviour. As a mapper, kind 0 turns a network status into a connected flag, and other kinds
 * convert a (userId, map) pair's map with QueryStateKt.a. As a predicate, kind 0 accepts only
 * positive intervals and other kinds only non-empty lists. As a callback, kind itself is the value
 * passed on.
 */
package app.pipeline;

import com.welredor.android.engine.model.QueryStateKt;
import com.welredor.android.network.NetworkConnectivityProvider;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import z7.y0_2;

public final class PlaybackFilterFunction
implements zi.p_2,
ea.o_2.a_2,
zi.o_2 {
    public final int kind;

    public PlaybackFilterFunction(int n) {
        this.kind = n;
    }

    @Override
    public Object apply(Object object) {
        switch (this.kind) {
            case 0: {
                NetworkConnectivityProvider.Status status = (NetworkConnectivityProvider.Status)object;
                qk.e_2.e("it", status);
                // Any status other than NOT_CONNECTED counts as connected.
                return status != NetworkConnectivityProvider.Status.NOT_CONNECTED;
            }
            default: {
                Pair pair = (Pair)object;
                qk.e_2.e("$dstr$userId$map", pair);
                String string = (String)pair.component1();
                Map map = (Map)pair.component2();
                // The userId is kept unchanged, and only the map is converted.
                return new Pair<>(string, QueryStateKt.a(map));
            }
        }
    }

    @Override
    public void invoke(Object object) {
        // Here kind is not a branch selector but the playback state passed to
        // onPlaybackStateChanged.
        int n = this.kind;
        ((y0_2.b_2)object).onPlaybackStateChanged(n);
    }

    @Override
    public boolean test(Object object) {
        int n = this.kind;
        boolean bl = true;
        switch (n) {
            case 0: {
                Long l = (Long)object;
                qk.e_2.e("engagementEventInterval", l);
                // Zero or negative intervals are rejected: 0 gives false and 30 gives true.
                return l.longValue() <= 0L ? false : bl;
            }
            default: {
                // The input must be a List; an empty one fails the test and is filtered out.
                Collection collection = (List)object;
                qk.e_2.e("it", collection);
                return !collection.isEmpty();
            }
        }
    }
}
