/*
 * Mapping function with two branches chosen by emissionState. A value of 0 copies a Pair into a
 * new Pair after passing each element to qk.e_2.c. Any other value turns a connectivity status
 * into a Boolean.
 */
package app.rx;

import com.welredor.android.network.NetworkConnectivityProvider;

import kotlin.Pair;

import zi.o_2;

public final class StatusAndPairMapper implements o_2 {
    public final int emissionState;

    public StatusAndPairMapper(int emissionState) {
        this.emissionState = emissionState;
    }

    @Override
    public Object apply(Object obj) {
        switch (emissionState) {
            case 0: {
                Pair it = (Pair) obj;
                qk.e_2.e("it", it);
                Object first = it.getFirst();
                qk.e_2.c(first);
                Object second = it.getSecond();
                qk.e_2.c(second);
                return new Pair(first, second);
            }
            default: {
                NetworkConnectivityProvider.Status it = (NetworkConnectivityProvider.Status) obj;
                qk.e_2.e("it", it);
                // NOT_CONNECTED gives false; every other status gives true.
                return it != NetworkConnectivityProvider.Status.NOT_CONNECTED;
            }
        }
    }
}
