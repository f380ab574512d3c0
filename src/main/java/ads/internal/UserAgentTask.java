/*
 * A Callable with two modes: mode 0 returns a user agent string, and any other mode builds a
 * metadata map for an app id. The primary and secondary objects change meaning with the mode, so
 * the constructor's arguments must match the chosen mode.
 */
package ads.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.concurrent.Callable;

import measurement.AppStore;
import measurement.MeasurementService;
import measurement.PackageInfo;
import measurement.TaskInput;

public final class UserAgentTask implements Callable {
	
	public final int mode;
	public final Object primary;
	public final Object secondary;
	
	public UserAgentTask(Object tag, int mode, Object data) {
		this.mode = mode;
		this.primary = tag;
		this.secondary = data;
	}

	private Object run_agent() {
		Context context = (Context)primary;
		Context mContext = (Context)secondary;
		SharedPreferences shared;
		boolean isLocal = false;
		// A non-null primary context reads the cache through that context and never writes it;
		// with a null primary, the secondary context's cache is used and filled.
		if (context != null) {
            AdLog.log("Attempting to read user agent from Google Play Services.");
            shared = context.getSharedPreferences("admob_user_agent", 0);
		} else {
			AdLog.log("Attempting to read user agent from local cache.");
			shared = mContext.getSharedPreferences("admob_user_agent", 0);
			isLocal = true;
		}
        String user_agent = shared.getString("user_agent", "");
        // An empty or missing cached value falls back to the WebView default user agent, which is
        // persisted only for the local cache.
        if (TextUtils.isEmpty(user_agent)) {
        	AdLog.log("Reading user agent from WebSettings");
            user_agent = WebSettings.getDefaultUserAgent(mContext);
            if (isLocal) {
                shared.edit().putString("user_agent", user_agent).apply();
                AdLog.log("Persisting user agent.");
            }
        }
        return user_agent;
	}

	private Object run_metadata() {
		TaskInput taskInput = (TaskInput)primary;
		String mAppId = (String)secondary;
		HashMap metadata = new HashMap();
        AppStore store = taskInput.service.store;
        MeasurementService.checkInitialized(store);
        PackageInfo currentPackage = store.getApp(mAppId);
        metadata.put("platform", "android");
        metadata.put("package_name", mAppId);
        taskInput.host.config.getVersion();
        metadata.put("gmp_version", 73000L);
        // If the app store has no entry for the id, only platform, package name and gmp_version
        // are returned.
        if (currentPackage != null) {
            String appVersion = currentPackage.getAppVersion();
            // A null app version is left out rather than stored as a null value.
            if (appVersion != null) {
                metadata.put("app_version", appVersion);
            }
            metadata.put("app_version_int", Long.valueOf(currentPackage.getAppVersionCode()));
            currentPackage.owner.getScheduler().checkThread();
            metadata.put("dynamite_version", Long.valueOf(currentPackage.dynamiteVersion));
        }

        return metadata;
    }

	@Override
	public final Object call() {
		switch(mode) {
		case 0: return run_agent();
		default: return run_metadata();
		}
	}

}
