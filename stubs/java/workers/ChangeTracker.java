/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package workers;
import android.content.Context;

import secure.EncryptedPrefs;

/** Notes when the framework last (re)initialised, for the service layer's change tracking. */
public final class ChangeTracker {
    public ChangeTracker(Context context) {
        new EncryptedPrefs(context).putString("LAST_INITIALISED", Long.toString(System.currentTimeMillis()));
    }
}
