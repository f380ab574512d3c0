/*
 * Three stateless mappers chosen by classId: a connectivity status to a connected flag, a
 * previous/current pair to the current value plus a flag, and a count with a configuration to a
 * timed source whose delay depends on whether the count reached a threshold.
 */
package app.welredor.sync;

import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.network.NetworkConnectivityProvider;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;

public final class StatusMapperFunction implements zi.o_2 {
    public final int classId;

    public StatusMapperFunction(int i) {
        this.classId = i;
    }

    @Override // zi.o_2
    public final Object apply(Object obj) {
        switch (this.classId) {
            case 0:
                NetworkConnectivityProvider.Status it = (NetworkConnectivityProvider.Status) obj;
                qk.e_2.e("it", it);
                return Boolean.valueOf(it != NetworkConnectivityProvider.Status.NOT_CONNECTED);
            case 1:
                Pair previousAndCurrent = (Pair) obj;
                qk.e_2.e("$dstr$previous$current", previousAndCurrent);
                qg.p0 previous = (qg.p0) previousAndCurrent.component1();
                qg.p0 current = (qg.p0) previousAndCurrent.component2();
                // Only current is kept, paired with the negation of qk.e_2.a applied to the a
                // fields of current and previous.
                return new Pair(current, Boolean.valueOf(!qk.e_2.a(current.a, previous.a)));
            default:
                Pair countAndConfig = (Pair) obj;
                qk.e_2.e("$dstr$count$config", countAndConfig);
                int count = ((Number) countAndConfig.component1()).intValue();
                SdkConfiguration config = (SdkConfiguration) countAndConfig.component2();
                // With config.i = 5 and config.k = 30, a count of 5 or more passes 0 seconds to
                // xi.g_2.i, while a count of 3 passes 30.
                return xi.g_2.i(count >= config.i ? 0L : config.k, TimeUnit.SECONDS);
        }
    }
}
