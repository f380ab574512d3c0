/*
 * Two-mode mapper chosen by kind. Kind 0 pairs the captured String key with the incoming map. Any
 * other kind turns a Throwable into a SingleWrapper around an ErrorFallback for the captured
 * LookalikeManager, so the error is replaced by a fallback source instead of being passed on.
 */
package app.events;

import app.checks.NullChecks;
import app.fallback.ErrorFallback;
import app.rx.functions.Mapper;
import app.rx.single.SingleWrapper;
import com.welredor.android.engine.model.LookalikeData;
import com.welredor.android.lookalike.LookalikeManager;
import java.util.Map;
import kotlin.Pair;

public final class KeyedErrorMapper implements Mapper {
    public final int kind;
    public final Object argument;

    public KeyedErrorMapper(Object obj, int i) {
        this.kind = i;
        this.argument = obj;
    }

    @Override // app.rx.functions.Mapper
    public final Object apply(Object param) {
        switch (this.kind) {
            case 0:
                String string = (String)this.argument;
                Map map = (Map)param;
                NullChecks.checkNotNullParameter("$key", string);
                NullChecks.checkNotNullParameter("it", map);
                return new Pair(string, map);
            default:
                final LookalikeManager lookalikeManager = (LookalikeManager)this.argument;
                Throwable throwable = (Throwable)param;
                final LookalikeData lookalikeData = LookalikeManager.EMPTY;
                NullChecks.checkNotNullParameter("this$0", lookalikeManager);
                NullChecks.checkNotNullParameter("it", throwable);
                // The throwable is only null-checked, so the fallback is the same whatever error
                // occurred.
                return new SingleWrapper(new ErrorFallback(lookalikeManager));
        }
    }
}
