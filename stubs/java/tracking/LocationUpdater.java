/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package tracking;
import android.content.Context;

import storage.SdkPrefs;

/** Location updates: no location provider runs in this build, so none are requested. */
public final class LocationUpdater {
    public void start(Context context, SdkPrefs prefs) {
    }
}
