package com.bratebex.listen.model.welredor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import app.pipeline.ClosableTracker;
import app.pipeline.PausableTracker;
import app.playback.AudioEventListener;

import app.listen.api.ApiUrls;
import app.pipeline.TrackingContext;

import com.bratebex.listen.model.SourcepointManager;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.StreamingApplication.PlayerState;
import com.welredor.android.internal.Sdk;

/**
 * Starts the segments SDK (com.welredor.android.internal.Sdk) once the listener has consented to its
 * vendors; its back end is the SDK path of the app's API server. Without consent no SDK runs and ads
 * are requested without segments.
 */
public class WelredorManager {

    private static WelredorManager instance;

    private Sdk sdk;

    public static synchronized WelredorManager getInstance() {
        if (instance == null) instance = new WelredorManager();
        return instance;
    }

    /** Starts the SDK with the app's context when consent allows it and it is not running yet. */
    public synchronized void init(Context context) {
        if (sdk != null || !SourcepointManager.getInstance().hasWelredorConsent()) return;
        sdk = new Sdk(context.getApplicationContext(), ApiUrls.baseUrl + "welredor/");
        sdk.start();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(pages);
        if (context.getApplicationContext() instanceof MainApplication) {
            ((MainApplication) context.getApplicationContext()).addAudioEventListener(stations);
        }
    }

    /** Stops the running SDK (consent withdrawn): it publishes no more, and no page or station is tracked. */
    public synchronized void stop() {
        if (sdk == null) return;
        sdk.stop();
        sdk = null;
        MainApplication app = MainApplication.instance;
        if (app == null) return;
        app.unregisterActivityLifecycleCallbacks(pages);
        app.removeAudioEventListener(stations);
    }

    /**
     * Each live station that plays is a media view: its tracker opens when the station starts
     * playing and stops when it stops, pauses or fails, or another station starts.
     */
    private final AudioEventListener stations = new AudioEventListener() {
        private PausableTracker playing;
        private String playingUrl;

        @Override public synchronized void audioEventReceived(AudioEvent event) {
            if (event.type == AudioEvent.AudioType.ON_DEMAND) return;
            MainApplication app = MainApplication.instance;
            boolean started = event.state == PlayerState.PLAYING && app != null && app.streamUrl != null;
            boolean ended = event.state == PlayerState.STOPPED || event.state == PlayerState.PAUSED
                    || event.state == PlayerState.ERROR || event.state == PlayerState.COMPLETE;
            if (playing != null && (ended || started && !app.streamUrl.equals(playingUrl))) {
                playing.stop();
                playing = null;
            }
            if (started && playing == null) {
                final long start = System.currentTimeMillis();
                playingUrl = app.streamUrl;
                playing = openVideo(app.streamName, playingUrl, 0L, () -> System.currentTimeMillis() - start);
            }
        }
    };

    /** Each screen the user sees is a page: its tracker opens when the screen resumes and closes when it pauses. */
    private final Application.ActivityLifecycleCallbacks pages = new Application.ActivityLifecycleCallbacks() {
        private final Map<Activity, ClosableTracker> open = new HashMap<>();

        @Override public void onActivityResumed(Activity activity) {
            Sdk running = getSdk();
            if (running == null) return;
            String name = activity.getClass().getSimpleName();
            CharSequence title = activity.getTitle();
            open.put(activity, running.openPage(name, title == null ? name : title.toString(), Uri.parse("app://" + name)));
        }

        @Override public void onActivityPaused(Activity activity) {
            ClosableTracker tracker = open.remove(activity);
            try {
                if (tracker != null) tracker.close();
            } catch (java.io.IOException e) {
                getSdk().reportError("Could not close the page of " + activity.getClass().getSimpleName(), e);
            }
        }

        @Override public void onActivityCreated(Activity activity, Bundle state) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    };

    /** A tracker of a video that starts playing now, at [position] ms of its [duration], or null while no SDK runs. */
    public PausableTracker openVideo(String title, String url, long duration, Function0<Long> position) {
        Sdk running = getSdk();
        return running == null ? null : running.openVideo(url, title == null ? url : title, Uri.parse(url), duration, position);
    }

    /** The running SDK, or null while none runs. */
    public synchronized Sdk getSdk() {
        return sdk;
    }

    /** The SDK's tracking context, or null while no SDK runs. */
    public TrackingContext getWelredor() {
        return getSdk();
    }
}
