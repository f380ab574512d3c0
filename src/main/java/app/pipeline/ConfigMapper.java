/*
 * Applies one of three mappings chosen by the kind fixed at construction. Kinds 0 and 1 read a
 * field from an SdkConfiguration. Any other kind pairs the incoming map with
 * ThirdPartyDataProvider.Source.CACHE, tagging it as cached data.
 */
package app.pipeline;

import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.thirdparty.ThirdPartyDataProvider;

import java.util.Map;

import kotlin.Pair;

public final class ConfigMapper implements zi.o_2 {
    /**
     * Read on every apply call; any value other than 0 or 1 selects the map-to-pair branch.
     */
    public final int kind;

    public ConfigMapper(int n) {
        this.kind = n;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            case 0: {
                // The input must be an SdkConfiguration for kinds 0 and 1, or the cast throws
                // ClassCastException.
                SdkConfiguration sdkConfiguration = (SdkConfiguration)object;
                qk.e_2.e("it", sdkConfiguration);
                return sdkConfiguration.E;
            }
            case 1: {
                SdkConfiguration sdkConfiguration = (SdkConfiguration)object;
                qk.e_2.e("it", sdkConfiguration);
                return sdkConfiguration.g;
            }
            default: {
                Map map = (Map)object;
                qk.e_2.e("it", map);
                return new Pair(map, ThirdPartyDataProvider.Source.CACHE);
            }
        }
    }
}
