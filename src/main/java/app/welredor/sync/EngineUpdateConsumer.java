/*
 * Consumer that unpacks a Triple of a map, lookalike data and a Pair, and passes them to
 * SegmentEngine.updateData, with the pair's first element cast to String and its second to Set.
 */
package app.welredor.sync;

import com.welredor.android.engine.model.LookalikeData;

import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Triple;

public final class EngineUpdateConsumer implements zi.g_2 {
    public final SegmentEngine engine;

    @Override // zi.g_2
    public final void accept(Object obj) {
        SegmentEngine engine = this.engine;
        Triple triple = (Triple) obj;
        qk.e_2.e("$engine", engine);
        Map map = (Map) triple.component1();
        LookalikeData lookalikeData = (LookalikeData) triple.component2();
        Pair pair = (Pair) triple.component3();
        // The argument order differs from the Triple's: the pair's String comes first and its Set
        // comes last.
        engine.updateData((String) pair.getFirst(), map, lookalikeData, (Set) pair.getSecond());
    }

    public EngineUpdateConsumer(SyncEngine engine) {
        this.engine = engine;
    }
}
