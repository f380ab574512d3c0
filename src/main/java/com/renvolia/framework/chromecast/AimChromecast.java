package com.renvolia.framework.chromecast;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

import app.playback.AudioEventListener;

/**
 * The app's cast connection, observed by the player screens: whether a cast device is available,
 * connected and playing, its audio-event listeners and the screens' cast buttons. The app's cast
 * player (app.chromecast.ChromecastPlayer) takes its place with setInstance; until then no cast
 * device is available, so nothing is connected, casting or buffering.
 */
public class AimChromecast extends Observable {

    private static AimChromecast instance;

    public final List<AudioEventListener> audioEventListeners = new CopyOnWriteArrayList<>();

    public Activity activity;

    public static synchronized AimChromecast getInstance() {
        if (instance == null) instance = new AimChromecast();
        return instance;
    }

    public static synchronized void setInstance(AimChromecast chromecast) {
        instance = chromecast;
    }

    /** A cast device can be chosen. */
    public boolean isAvailable() {
        return false;
    }

    /** A cast session is connected. */
    public boolean isConnected() {
        return false;
    }

    /** The connected device is playing. */
    public boolean isCasting() {
        return false;
    }

    /** The connected device is loading. */
    public boolean isBuffering() {
        return false;
    }

    public void stopCasting() {
    }

    /** Shows the menu's cast button only while a device is available. */
    public void setUpMediaRouteButton(Menu menu) {
        MenuItem item = menu.findItem(com.bauermedia.radioborders.R.id.media_route_menu_item);
        if (item != null) item.setVisible(isAvailable());
    }

    public void registerActivity(Activity activity) {
        this.activity = activity;
    }

    public void unregisterActivity(Activity activity) {
        if (this.activity == activity) this.activity = null;
    }

    public void addAudioEventListener(AudioEventListener listener) {
        if (!audioEventListeners.contains(listener)) audioEventListeners.add(listener);
    }

    public void removeAudioEventListener(AudioEventListener listener) {
        audioEventListeners.remove(listener);
    }
}
