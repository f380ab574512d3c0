/*
 * Kind 0 widens a Pair of two lists into a Triple headed by the captured Either. This is the same
 * shape DispatchMapper kind 0 produces with an empty third list. Any other kind passes the
 * captured a_2 and the input Triple to a_2.c.
 */
package app.welredor.sync;

import arrow.core.Either;

import functions.MapFunction;

import java.util.List;

import kotlin.Pair;
import kotlin.Triple;

public final class PairToTripleMapper implements MapFunction {
    public final int kind;
    public final Object captured;

    public PairToTripleMapper(Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object apply(Object input) {
        switch (kind) {
            case 0:
                Either either = (Either) captured;
                Pair pair = (Pair) input;
                return new Triple<>(either, (List) pair.component1(), (List) pair.component2());
            default:
                return com.welredor.android.state.a_2.c((com.welredor.android.state.a_2) captured, (Triple) input);
        }
    }
}
