/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package secure;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's private preferences. Keys and values are stored encoded (Base64 here; the stand-in
 * has no key store) and read back decoded.
 */
public final class EncryptedPrefs {
    public final SharedPreferences preferences;

    public EncryptedPrefs(Context context) {
        preferences = context.getSharedPreferences("serendipity_framework", Context.MODE_PRIVATE);
    }

    public static String encodeKey(String key) {
        return Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodeValue(EncryptedPrefs prefs, String value) {
        return encodeKey(value);
    }

    public String getString(String key, String defaultValue) {
        String value = preferences.getString(encodeKey(key), null);
        return value == null ? defaultValue : new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public long getLong(String key, long defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(encodeKey(key), value == null ? null : encodeValue(this, value)).apply();
    }
}
