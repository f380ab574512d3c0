/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package editing;
import android.content.SharedPreferences;

import secure.EncryptedPrefs;

public final class Editors {
    private Editors() {
    }

    public static SharedPreferences.Editor edit(EncryptedPrefs prefs) {
        return prefs.preferences.edit();
    }
}
