/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package location;
import android.content.Context;

import storage.SdkPrefs;

/** With a stale token a registered framework updates (re-authenticates) before it syncs. */
public final class LocationCheck {
    private LocationCheck() {
    }

    public static boolean shouldUpdate(Context context, SdkPrefs prefs) {
        return prefs.isFrameworkRegistered();
    }
}
