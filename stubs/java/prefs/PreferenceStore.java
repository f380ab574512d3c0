/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package prefs;
import android.content.Context;
import android.location.Location;

import com.norrilor.serendipity.internal.cvcql.action.ContainerAction;

import secure.EncryptedPrefs;
import storage.SdkPrefs;
import ui.ActionStore;
import ui.SyncLocks;

/** The framework's settings as push handling and uploads read them, and the store of rejected actions. */
public final class PreferenceStore extends SdkPrefs {
    public final EncryptedPrefs preferences;

    public PreferenceStore(Context context) {
        super(context);
        preferences = storage;
    }

    public boolean isSerendipityEnabled() {
        return Boolean.parseBoolean(preferences.getString("SERENDIPITY_ENABLED", "false"));
    }

    public void setSerendipityEnabled(boolean enabled) {
        preferences.putString("SERENDIPITY_ENABLED", Boolean.toString(enabled));
    }

    /** Keeps a rejected action (with its error code) for the next profile upload. */
    public void saveContainerAction(Context context, ContainerAction action) {
        synchronized (SyncLocks.actionLock) {
            new ActionStore(context).saveError(action);
        }
    }

    /** Whether a place set of that id is stored (none: no geofencing in this build). */
    public boolean isStored(Context context, String setId) {
        return preferences.getString("SET_" + setId, null) != null;
    }

    /** Where the user last entered a stored place; null, as no location provider runs here. */
    public Location getLocationEnterLatLng() {
        return null;
    }
}
