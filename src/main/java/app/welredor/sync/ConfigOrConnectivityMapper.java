/*
 * Maps one stream value according to the mode given at construction: mode 0 reads a field from an
 * SdkConfiguration, and any other mode turns a connectivity status into a Boolean.
 */
package app.welredor.sync;

import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.network.NetworkConnectivityProvider;
import functions.Function;
import reflect.Intrinsics;

public final class ConfigOrConnectivityMapper implements Function {
    public final int type;

    public ConfigOrConnectivityMapper(int type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            case 0: {
                SdkConfiguration configuration = (SdkConfiguration) obj;
                Intrinsics.e("it", configuration);
                return configuration.g;
            }
            // Every type other than 0 lands here, and the input must then be a
            // NetworkConnectivityProvider.Status, or the cast fails.
            default: {
                NetworkConnectivityProvider.Status status = (NetworkConnectivityProvider.Status) obj;
                Intrinsics.e("it", status);
                // Any status other than NOT_CONNECTED yields true.
                return status != NetworkConnectivityProvider.Status.NOT_CONNECTED;
            }
        }
    }
}
