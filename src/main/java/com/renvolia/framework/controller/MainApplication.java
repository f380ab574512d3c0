package com.renvolia.framework.controller;

import android.content.Context;
import android.location.Location;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleObserver;

import com.renvolia.framework.player.StreamingApplication;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import app.feed.PreferenceStore;

/**
 * The framework's application object: preferences, the server config, the framework start-up and
 * the playback calls, which it hands to the bound streaming and on-demand services.
 */
public class MainApplication extends StreamingApplication implements LifecycleObserver {

    public static MainApplication instance;

    public static Context appContext;

    public static boolean adsEnabled;

    public interface FrameworkListener {
        void onFrameworkInitialised(InitStatus initStatus);
    }

    public enum InitStatus {
        STATUS_INITIALISED, STATUS_NO_NETWORK, STATUS_NO_DATA
    }

    /** Set once the start-up (config, texts, init feed) is complete; screens bail out until then. */
    public volatile boolean initialised;

    public volatile boolean configLoaded;

    public volatile boolean appStarted;

    public volatile boolean appInitialising;

    public boolean androidAutoActive;

    public final PreferenceStore preferences = new PreferenceStore();

    /** Root station id -> chosen location (region) id. */
    public final PreferenceStore regionStore = new PreferenceStore();

    public AppConfig config = new AppConfig();

    public AudioManager audioManager;

    public Observable playoutFeed;

    public Observable programmeFeed;

    public Location location;

    public String listenerId;

    public Map<String, String> properties = new HashMap<>();

    public Handler handler;

    public final List<FrameworkListener> frameworkListeners = new ArrayList<>();

    public int frameworkId;

    public String frameworkKey;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        preferences.open(this, getPackageName() + ".preferences");
        regionStore.open(this, getPackageName() + ".regions");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    public void addFrameworkListener(FrameworkListener listener) {
        synchronized (frameworkListeners) {
            if (!frameworkListeners.contains(listener)) frameworkListeners.add(listener);
        }
    }

    public void removeFrameworkListener(FrameworkListener listener) {
        synchronized (frameworkListeners) {
            frameworkListeners.remove(listener);
        }
    }

    /**
     * Starts the framework: loads the config (and what a subclass adds in loadFramework) on a
     * background thread, then tells the listeners on the main thread. A second call while one
     * runs, or after the config is in, only reports again.
     */
    public void initFramework(int frameworkId, String frameworkKey) {
        this.frameworkId = frameworkId;
        this.frameworkKey = frameworkKey;
        synchronized (this) {
            if (appInitialising) return;
            if (configLoaded) {
                notifyFrameworkListeners(InitStatus.STATUS_INITIALISED);
                return;
            }
            appInitialising = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                InitStatus status = loadFramework();
                appInitialising = false;
                notifyFrameworkListeners(status);
            }
        }, "framework-init").start();
    }

    /** Runs on the start-up thread. */
    protected InitStatus loadFramework() {
        try {
            config = AppConfig.parse(readUrl(getConfigUrl()));
            configLoaded = true;
            return InitStatus.STATUS_INITIALISED;
        } catch (IOException e) {
            return InitStatus.STATUS_NO_NETWORK;
        } catch (JSONException | RuntimeException e) {
            return InitStatus.STATUS_NO_DATA;
        }
    }

    /** The URL of the server config; the app's subclass names it. */
    protected String getConfigUrl() {
        return null;
    }

    public final void notifyFrameworkListeners(final InitStatus status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<FrameworkListener> listeners;
                synchronized (frameworkListeners) {
                    listeners = new ArrayList<>(frameworkListeners);
                }
                for (FrameworkListener listener : listeners) listener.onFrameworkInitialised(status);
            }
        });
    }

    /** GETs a URL and returns its body as UTF-8 text; a non-2xx answer is an IOException. */
    public static String readUrl(String url) throws IOException {
        if (url == null) throw new IOException("no URL");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) throw new IOException("HTTP " + code + " for " + url);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
