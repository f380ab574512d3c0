/*
 * Mapper that tags each incoming List with the key given at construction and returns Pair(key,
 * list). The list itself is passed through as is.
 */
package app.events;

import app.checks.NullChecks;
import app.rx.functions.Mapper;
import java.util.List;
import kotlin.Pair;

public final class KeyedPairMapper implements Mapper {
    public final String key;

    public KeyedPairMapper(String str) {
        this.key = str;
    }

    @Override // app.rx.functions.Mapper
    public final Object apply(Object param) {

        NullChecks.checkNotNullParameter("$key", this.key);
        NullChecks.checkNotNullParameter("it", (List) param);
        return new Pair(this.key, (List) param);
    }
}
