/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package database;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Receipts of the profiles the service layer assigned (name, version, when), until uploaded. */
public final class ReceivedProfileStore {
    private static final Gson GSON = new Gson();
    private final SharedPreferences preferences;

    public ReceivedProfileStore(Context context) {
        preferences = context.getSharedPreferences("serendipity_received", Context.MODE_PRIVATE);
    }

    public ArrayList<Map<String, Object>> readReceived() {
        ArrayList<Map<String, Object>> received = GSON.fromJson(preferences.getString("RECEIVED", "[]"),
                new TypeToken<ArrayList<Map<String, Object>>>() {}.getType());
        return received == null ? new ArrayList<Map<String, Object>>() : received;
    }

    public void remove(List<?> sent) {
        ArrayList<Map<String, Object>> received = readReceived();
        received.removeAll(sent);
        preferences.edit().putString("RECEIVED", GSON.toJson(received)).commit();
    }
}
