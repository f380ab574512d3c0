/*
 * Five mappings chosen by kind. Kind 3 rebuilds a request triple, keeping only the second value of
 * its inner pair. Kind 2 maps a network status to a connected flag. Kind 1 turns a stream error
 * into a replacement flowable. Kind 0 reads a configuration field, and any other kind counts the
 * query states for which QueryState.a() is true.
 */
package app.pipeline;

import android.database.sqlite.SQLiteBlobTooBigException;

import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.engine.model.QueryState;
import com.welredor.android.network.NetworkConnectivityProvider;

import app.events.UserIdAndSessionId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.Pair;
import kotlin.Triple;

import xi.g_2;

public final class SwitchMapper implements zi.o_2 {
    /**
     * Kinds 0 to 3 have their own branches; every other value falls through to the counting
     * branch.
     */
    public final int kind;

    public SwitchMapper(int n) {
        this.kind = n;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            case 3: {
                Triple partnerRequestParams = (Triple)object;
                qk.e_2.e("$dstr$userIdAndSessionId$userIdToQueryStates$maxEvents", partnerRequestParams);
                UserIdAndSessionId userIdAndSessionId = (UserIdAndSessionId)partnerRequestParams.component1();
                Pair pair = (Pair)partnerRequestParams.component2();
                Integer n = (Integer)partnerRequestParams.component3();
                // The inner pair's first element is dropped, and only its second travels on with
                // the user and session ids and maxEvents.
                return new Triple(userIdAndSessionId, pair.getSecond(), n);
            }
            case 2: {
                NetworkConnectivityProvider.Status status = (NetworkConnectivityProvider.Status)object;
                qk.e_2.e("it", status);
                // Same rule as PlaybackFilterFunction kind 0: every status except NOT_CONNECTED
                // maps to true.
                return status != NetworkConnectivityProvider.Status.NOT_CONNECTED;
            }
            case 1: {
                Throwable throwable = (Throwable)object;
                qk.e_2.e("e", throwable);
                g_2 flowable;
                // Only SQLiteBlobTooBigException is handled separately, by switching to fj.e_2.b.
                // Every other throwable goes to g_2.b unchanged.
                if (throwable instanceof SQLiteBlobTooBigException) {
                    // Static read kept for its class-initialisation effect; the value is unused.
                    int flowableConstant = g_2.a_5;
                    flowable = fj.e_2.b;
                } else {
                    flowable = g_2.b(throwable);
                }
                return flowable;
            }
            case 0: {
                SdkConfiguration sdkConfiguration = (SdkConfiguration)object;
                qk.e_2.e("it", sdkConfiguration);
                return sdkConfiguration.y;
            }
            default: {
                Map map = (Map)object;
                qk.e_2.e("queryStates", map);
                Iterable iterable = map.values();
                ArrayList arrayList = new ArrayList<Object>();
                Iterator iterator = iterable.iterator();
                // Collects the matching states and returns the list size, so an empty map gives 0.
                // For example, three states with two passing a() give 2.
                do {
                    if (!iterator.hasNext()) {
                        return arrayList.size();
                    }
                    Object e = iterator.next();
                    if (!((QueryState)e).a()) continue;
                    arrayList.add(e);
                } while (true);
            }
        }
    }
}
