/*
 * Returns 0 when the io_2.x6 flag is on, otherwise the base provider's value.
 */
package ads.internal;

import android.annotation.TargetApi;
import android.content.Context;

import com.google.android.gms.internal.ads.io_2;
import com.google.android.gms.internal.ads.yn_2;

import javax.annotation.ParametersAreNonnullByDefault;

import client.Services;

@ParametersAreNonnullByDefault
@TargetApi(30)
public final class LegacyFlagProvider extends BaseFlagProvider {

    @Override
    public final int resolveValue(Context context) {
        yn_2 flag = io_2.x6;
        // The flag is checked first, so the base provider is not consulted at all while it is on.
        if (((Boolean) Services.instance.flags.a(flag)).booleanValue()) {
            return 0;
        }
        return super.resolveValue(context);
    }
}
