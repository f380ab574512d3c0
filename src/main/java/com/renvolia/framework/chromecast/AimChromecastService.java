package com.renvolia.framework.chromecast;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Keeps the cast player's process alive while casting and takes the media keys and notification
 * actions ("<package>.action.PLAY_PAUSE", PLAY, PAUSE_ONDEMAND, STOP, NEXT, PREVIOUS) for it.
 */
public class AimChromecastService extends Service {

    /** False while Android Auto is bound: the car shows the player instead of the notification. */
    public static boolean showNotification = true;

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) return START_NOT_STICKY;
        AimChromecast chromecast = AimChromecast.getInstance();
        String name = action.substring(action.lastIndexOf('.') + 1);
        switch (name) {
            case "PLAY_PAUSE":
                chromecast.togglePlayPause();
                break;
            case "PLAY":
                chromecast.play();
                break;
            case "PAUSE_ONDEMAND":
                if (chromecast.isPlaying()) chromecast.togglePlayPause();
                break;
            case "STOP":
                chromecast.stop();
                break;
            case "NEXT":
                chromecast.next();
                break;
            case "PREVIOUS":
                chromecast.previous();
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }
}
