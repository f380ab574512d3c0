/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package storage;
import android.content.Context;

import com.norrilor.serendipity.internal.servicelayer.retrofit.response.ResponseTcf;
import com.norrilor.serendipity.internal.servicelayer.serialisable.framework.FrameworkData;

import json.JsonMapper;
import secure.EncryptedPrefs;
import store.ErrorStore;

/** The framework's settings and credentials, kept in its encrypted preferences. */
public class SdkPrefs {
    public final EncryptedPrefs storage;

    public SdkPrefs(Context context) {
        storage = new EncryptedPrefs(context);
    }

    public boolean isFrameworkRegistered() {
        return Boolean.parseBoolean(storage.getString("IS_FRAMEWORK_REGISTERED", "false"));
    }

    public FrameworkData getFrameworkData() {
        String json = storage.getString("FRAMEWORK_DATA", null);
        return json == null ? new FrameworkData() : (FrameworkData) new JsonMapper().fromJson(FrameworkData.class, json);
    }

    public void setFrameworkData(FrameworkData frameworkData) {
        storage.putString("FRAMEWORK_DATA", new JsonMapper().toJson(frameworkData));
    }

    /** Locks registration out for the given seconds (0 lifts the lock). */
    public void setTeapotExpiry(long seconds) {
        storage.putString("LOCK_DOWN_EXPIRY", Long.toString(seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0L));
    }

    /** The token is fresh for expiresIn seconds from now. */
    public void setTokenExpiry(long expiresIn) {
        storage.putString("TOKEN_EXPIRY", Long.toString(System.currentTimeMillis() + expiresIn * 1000L));
    }

    public boolean isTokenFresh() {
        return System.currentTimeMillis() < storage.getLong("TOKEN_EXPIRY", 0L);
    }

    public int getConfigVersion() {
        return 1;
    }

    public int getConfigRevision() {
        return 0;
    }

    public void setTcfDefaults(ResponseTcf tcf) {
        storage.putString("TCF_DEFAULTS", new JsonMapper().toJson(tcf));
    }

    public ResponseTcf getTcfDefaults() {
        String json = storage.getString("TCF_DEFAULTS", null);
        return json == null ? null : (ResponseTcf) new JsonMapper().fromJson(ResponseTcf.class, json);
    }

    /** No location provider runs in this build, so location never counts as enabled. */
    public boolean isLocationEnabled() {
        return false;
    }

    public boolean isLocationConsented() {
        return Boolean.parseBoolean(storage.getString("LOCATION_CONSENT", "false"));
    }

    /** Which district source stands in for home (6: the IP's Acorn district, -2: none). */
    public void setHomeFallback(int fallback) {
        storage.putString("HOME_FALLBACK", Integer.toString(fallback));
    }

    public void handleAcornFailure() {
        setHomeFallback(-2);
    }

    public long getInstallTimestamp() {
        return storage.getLong("INSTALL_TIMESTAMP", System.currentTimeMillis());
    }

    /** Drops the received actions older than the given time. */
    public static void removeUpTo(Context context, long time) {
        synchronized (ui.SyncLocks.actionLock) {
            new ui.ActionStore(context).removeUpTo(time);
        }
    }

    /** Drops the analytics and consumption records older than the given time. */
    public static void purgeExpired(Context context, long time) {
        new store.AnalyticsStore(context).removeBefore(time);
        new store.ConsumptionStore(context).removeBefore(time);
    }

    /** Keeps an APIError (JSON) of the given day bucket for the next purge and upload. */
    public static void recordEvent(int bucket, Context context, String apiError) {
        new ErrorStore(context).add(bucket, apiError);
    }
}
