/*
 * Rx mapper whose behaviour depends on the kind given at construction. Kind 0 takes a Throwable
 * and returns EmptyResult.INSTANCE. Any other kind takes a Pair of an alias list and an
 * SdkConfiguration. It returns a new list holding only the AliasInfo entries whose alias is in the
 * configuration's enabledAliases.
 */
package app.events;

import app.alias.AliasInfo;
import app.checks.NullChecks;
import app.results.EmptyResult;
import app.rx.functions.Mapper;
import com.welredor.android.config.api.model.SdkConfiguration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;

public final class AliasFilter implements Mapper {
    public final int kind;

    public AliasFilter(int kindIn) {
        this.kind = kindIn;
    }

    // Kind 0 maps an error to the empty result; otherwise keeps the aliases enabled in the configuration.
    @Override // app.rx.functions.Mapper
    public final Object apply(Object objectInput) {
        int i = this.kind;
        switch (i) {
            case 0:
                NullChecks.checkNotNullParameter("$noName_0", (Throwable) objectInput);
                return EmptyResult.INSTANCE;
            default:
                Pair pair = (Pair) objectInput;
                NullChecks.checkNotNullParameter("$dstr$aliasInfoList$config", pair);
                List list1 = (List) pair.component1();
                SdkConfiguration sdkConfiguration = (SdkConfiguration) pair.component2();
                NullChecks.checkNotNullExpressionValue("aliasInfoList", list1);
                // The input order is kept and the source list is not modified. An empty input, or
                // no enabled match, gives an empty list. For example, aliases [a, b, c] with
                // enabled {b} give [b].
                List list2 = new ArrayList();
                Iterator iter = list1.iterator();
                while (iter.hasNext()) {
                    Object next = iter.next();
                    AliasInfo aliasInfo = (AliasInfo) next;
                    if (sdkConfiguration.enabledAliases.contains(aliasInfo.alias)) {
                        list2.add(next);
                    }
                }
                return list2;
        }
    }
}
