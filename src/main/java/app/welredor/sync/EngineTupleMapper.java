/*
 * A Function with two modes chosen by the constructor's type. Mode 0 narrows a ten-element tuple
 * to a Tuple4 made of the captured runtime plus three of the tuple's slots: the map, the lookalike
 * data and the segments pair. Any other mode sends an alias list through a method of the captured
 * target and returns that call's result.
 */
package app.welredor.sync;

import com.welredor.android.engine.model.LookalikeData;
import functions.Function;
import reflect.Intrinsics;
import tuples.Tuple10;
import tuples.Tuple4;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

public final class EngineTupleMapper implements Function {
    public final int type;
    public final Object target;

    public EngineTupleMapper(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            case 0: {
                EventEngineRuntime engine = (EventEngineRuntime) this.target;
                Tuple10 tuple = (Tuple10) obj;
                Intrinsics.e("$engine", engine);
                Intrinsics.e("$dstr$_u24__u24$_u24__u24$_u24__u24$_u24__u24$_u24__u24$tpd$lookalikes$segments$_u24__u24$_u24__u24",
                        tuple);
                // Only slots f, g and h are kept and the other seven are dropped; the casts fail
                // if those slots hold other types.
                Map tpd = (Map) tuple.f;
                LookalikeData lookalikes = (LookalikeData) tuple.g;
                Pair segments = (Pair) tuple.h;
                return new Tuple4<>(engine, tpd, lookalikes, segments);
            }
            default: {
                com.welredor.android.identify.c_2 identifier = (com.welredor.android.identify.c_2) this.target;
                List aliases = (List) obj;
                Intrinsics.e("this$0", identifier);
                Intrinsics.e("aliases", aliases);
                return identifier.c(identifier.c.c(), aliases).d(identifier.f.c());
            }
        }
    }
}
