package app.mediasession;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.renvolia.framework.controller.MainApplication;

/**
 * The app's one media session, and its default controls: play, pause and stop act on the app's
 * player. A media browser client (Android Auto) sets its own callback while it is bound and hands
 * this one back when it unbinds.
 */
public final class MediaSessionManager extends MediaSessionCompat.Callback {

    private static MediaSessionManager instance;

    public MediaSessionCompat mediaSession;

    public static synchronized MediaSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new MediaSessionManager();
            instance.mediaSession = new MediaSessionCompat(context.getApplicationContext(), "MediaSessionManager");
            instance.mediaSession.setCallback(instance, null);
            instance.mediaSession.setActive(true);
        }
        return instance;
    }

    /** Makes the session active again, so that it is the one media buttons go to. */
    public void refreshSession() {
        if (mediaSession != null) mediaSession.setActive(true);
    }

    public void setPlaybackState(PlaybackStateCompat state) {
        if (mediaSession != null) mediaSession.setPlaybackState(state);
    }

    @Override
    public void onPlay() {
        MainApplication app = MainApplication.instance;
        if (app == null) return;
        if (app.isPaused()) app.resume();
        else if (app.onDemandItem == null) app.playLive();
    }

    @Override
    public void onPause() {
        if (MainApplication.instance != null) MainApplication.instance.pause();
    }

    @Override
    public void onStop() {
        if (MainApplication.instance != null) MainApplication.instance.stop();
    }
}
