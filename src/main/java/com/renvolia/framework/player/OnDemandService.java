/*
 * Creates the on-demand player as this service's binder, along with the wake and Wi-Fi locks it
 * shares, and turns started actions into calls on the app. onCreate makes the locks only while
 * they are still null, so later service instances reuse them. onStartCommand maps each action
 * suffix to a stop, a toggle or a conditional toggle, and onDestroy releases the player.
 */
package com.renvolia.framework.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.renvolia.framework.controller.MainApplication;

/**
 * The on-demand service. Binding gives its player (an OnDemandExoPlayer); started with an action
 * (&lt;package&gt;.action.STOP, PLAY, PLAY_PAUSE, PAUSE_ONDEMAND, from media buttons, headphones
 * unplugged and the notification) it passes the command to the app.
 */
public class OnDemandService extends Service {

    public static final String ACTION_PREFIX = OnDemandService.class.getPackage().getName() + ".action.";

    public OnDemandServiceBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        if (OnDemandServiceBinder.wakeLock == null) {
            OnDemandServiceBinder.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "radio:ondemand");
            // Not reference counted, so a single release frees the lock however many acquires came
            // before it.
            OnDemandServiceBinder.wakeLock.setReferenceCounted(false);
            OnDemandServiceBinder.wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "radio:ondemand");
            OnDemandServiceBinder.wifiLock.setReferenceCounted(false);
        }
        binder = new OnDemandExoPlayer(this);
        // The player needs the service to build its notification and to call stopSelf in release.
        binder.service = this;
        binder.context = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MainApplication app = MainApplication.instance;
        // A restarted service can receive a null intent, and then nothing is dispatched.
        String action = intent != null ? intent.getAction() : null;
        if (app != null && action != null && action.startsWith(ACTION_PREFIX)) {
            // For example, "<package>.action.PLAY" leaves "PLAY" once the prefix is cut off.
            switch (action.substring(ACTION_PREFIX.length())) {
                case "STOP":
                    app.stopOnDemand();
                    break;
                case "PLAY_PAUSE":
                    app.toggleOnDemand();
                    break;
                case "PLAY":
                    // PLAY and PAUSE_ONDEMAND toggle only from the opposite state, so repeating
                    // them does nothing.
                    if (app.isOnDemandPaused()) app.toggleOnDemand();
                    break;
                case "PAUSE_ONDEMAND":
                    if (app.isOnDemandPlaying()) app.toggleOnDemand();
                    break;
                default:
                    break;
            }
        }
        // The system does not restart this service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // release stops playback and then stops this service.
        if (binder != null) binder.release();
        super.onDestroy();
    }
}
