/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package counters;
import android.content.Context;
import android.content.SharedPreferences;

/** Counts events (e.g. failed authentications) per day bucket. */
public final class CountStore {
    private final SharedPreferences preferences;

    public CountStore(Context context) {
        preferences = context.getSharedPreferences("serendipity_counts", Context.MODE_PRIVATE);
    }

    public void increment(int bucket, String name) {
        String key = bucket + "/" + name;
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }
}
