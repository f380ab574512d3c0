/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package store;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** Time-stamped JSON records in one preferences file, waiting for upload. */
public class RecordStore {
    private final SharedPreferences preferences;

    protected RecordStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void add(long time, String json) {
        preferences.edit().putString(time + "/" + System.nanoTime(), json).commit();
    }

    public Map<String, ?> records() {
        return preferences.getAll();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }

    /** Drops the records made before the given time. */
    public void removeBefore(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (Long.parseLong(key.substring(0, key.indexOf('/'))) < time) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
