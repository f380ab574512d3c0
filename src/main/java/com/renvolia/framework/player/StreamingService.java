package com.renvolia.framework.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bratebex.listen.model.StationManager;
import com.renvolia.framework.controller.MainApplication;

/**
 * The live stream service. Binding gives its player (an ExoStreamPlayer); started with an action
 * (&lt;package&gt;.action.STOP, PLAY, PLAY_PAUSE, NEXT, PREVIOUS, from media buttons and the
 * notification) it passes the command to the app (next and previous: the neighbouring station,
 * then a live NEXT or PREVIOUS event, so that open screens show it).
 */
public class StreamingService extends Service {

    public static final String ACTION_PREFIX = StreamingService.class.getPackage().getName() + ".action.";

    public StreamingServiceBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new ExoStreamPlayer(this);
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
        String action = intent != null ? intent.getAction() : null;
        if (app != null && action != null && action.startsWith(ACTION_PREFIX)) {
            switch (action.substring(ACTION_PREFIX.length())) {
                case "STOP":
                    app.stopLive();
                    break;
                case "PLAY":
                    app.playLive();
                    break;
                case "NEXT":
                    StationManager.getInstance().next();
                    app.dispatchAudioEvent(new AudioEvent(this, StreamingApplication.PlayerState.NEXT, AudioEvent.AudioType.LIVE, null));
                    break;
                case "PREVIOUS":
                    StationManager.getInstance().previous();
                    app.dispatchAudioEvent(new AudioEvent(this, StreamingApplication.PlayerState.PREVIOUS, AudioEvent.AudioType.LIVE, null));
                    break;
                case "PLAY_PAUSE":
                    if (app.isLivePlaying()) app.stopLive();
                    else app.playLive();
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (binder != null) binder.release();
        super.onDestroy();
    }
}
