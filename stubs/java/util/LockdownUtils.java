/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package util;
import android.content.Context;

import prefs.PreferenceStore;

/** Service-layer syncs are allowed while the user keeps Serendipity enabled. */
public final class LockdownUtils {
    private LockdownUtils() {
    }

    public static boolean isAllowed(Context context) {
        return new PreferenceStore(context).isSerendipityEnabled();
    }
}
