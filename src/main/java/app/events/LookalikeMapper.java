/*
 * Three-mode mapper chosen by kind. Kind 0 applies a TimeoutSelector to a configuration and
 * returns its Integer. Kind 1 pairs an incoming list with a captured configuration. Any other kind
 * turns a LookalikeData into a stream that starts with that data and then follows configuration
 * updates through LookalikeSwitchFunction.
 */
package app.events;

import app.checks.NullChecks;
import app.functions.TimeoutSelector;
import app.rx.functions.Mapper;
import com.welredor.android.config.LookalikeSwitchFunction;
import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.engine.model.LookalikeData;
import com.welredor.android.lookalike.LookalikeManager;
import java.util.List;
import kotlin.Pair;

public final class LookalikeMapper implements Mapper {
    public final int kind;
    public final Object argument;

    public LookalikeMapper(Object obj, int i) {
        this.kind = i;
        this.argument = obj;
    }

    @Override // app.rx.functions.Mapper
    public final Object apply(Object param) {

        switch (this.kind) {
            case 0:
                TimeoutSelector timeoutSelector = (TimeoutSelector)this.argument;
                SdkConfiguration sdkConfiguration = (SdkConfiguration)param;
                NullChecks.checkNotNullParameter("$tmp0", timeoutSelector);
                return (Integer)timeoutSelector.invoke(sdkConfiguration);
            case 1:
                SdkConfiguration sdkConfiguration2 = (SdkConfiguration) this.argument;
                List list = (List) param;
                NullChecks.checkNotNullParameter("it", list);
                // The list comes first, which matches the Pair(list, configuration) shape that
                // AliasFilter unpacks.
                return new Pair(list, sdkConfiguration2);
            default:
                final LookalikeManager lookalikeManager = (LookalikeManager)this.argument;
                final LookalikeData lookalikeData = (LookalikeData)param;
                // The data is compared by identity with LookalikeManager.EMPTY. The empty sentinel
                // skips no configuration emission, while any other data skips one. startWith emits
                // the given data before any switched result.
                final LookalikeData emptyLookalike = LookalikeManager.EMPTY;
                NullChecks.checkNotNullParameter("this$0", lookalikeManager);
                NullChecks.checkNotNullParameter("lookalikeData", lookalikeData);

                // The current configuration is skipped unless no lookalike data exists yet.
                return lookalikeManager.configs.observe().skip((long)(lookalikeData == emptyLookalike ? 0 : 1)).switchMapSingle(new LookalikeSwitchFunction(lookalikeManager, 2, lookalikeData)).startWith(lookalikeData);
        }
    }
}
