/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package playservices;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

/** Whether Google Play services are available (0 = success). */
public final class GoogleApiChecker {
    public static final GoogleApiChecker instance = new GoogleApiChecker();

    public int checkAvailability(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
