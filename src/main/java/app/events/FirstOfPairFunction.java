/*
 * Mapper that takes a Pair and returns its first component cast to String. A first component that
 * is not a String fails with ClassCastException.
 */
package app.events;

import app.checks.NullChecks;
import app.rx.functions.Mapper;
import kotlin.Pair;

public final class FirstOfPairFunction implements Mapper {

    @Override // app.rx.functions.Mapper
    public final Object apply(Object param) {

        NullChecks.checkNotNullParameter("it", (Pair) param);
        return (String) ((Pair) param).getFirst();
    }
}
