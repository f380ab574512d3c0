package com.renvolia.framework.chromecast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The cast player's service: while a cast session is connected, media keys reach it as
 * &lt;package&gt;.action.PLAY_PAUSE, STOP, PLAY, PAUSE_ONDEMAND, NEXT or PREVIOUS. STOP ends the
 * cast; the other actions act once the app's cast player (ChromecastPlayer) is in.
 * showNotification is off while Android Auto shows the playback.
 */
public class AimChromecastService extends Service {

    public static final String ACTION_PREFIX = AimChromecastService.class.getPackage().getName() + ".action.";

    public static boolean showNotification = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && (ACTION_PREFIX + "STOP").equals(intent.getAction())) {
            AimChromecast.getInstance().stopCasting();
        }
        return START_NOT_STICKY;
    }
}
