package com.renvolia.framework.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;

import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.NowPlayingFeed;
import com.renvolia.framework.player.OnDemandInfo;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.OnDemandService;
import com.renvolia.framework.player.OnDemandServiceBinder;
import com.renvolia.framework.player.StateMonitor;
import com.renvolia.framework.player.StreamingApplication;
import com.renvolia.framework.player.StreamingService;
import com.renvolia.framework.player.StreamingServiceBinder;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.analytics2.AnalyticsManager;
import app.feed.PreferenceStore;
import app.playback.OnDemandDatabase;
import app.playback.AudioEventListener;

/**
 * The framework's application object: preferences, the server config, the framework start-up and
 * the playback calls, which it hands to the bound streaming and on-demand services.
 */
public class MainApplication extends StreamingApplication implements LifecycleObserver {

    public static MainApplication instance;

    public static Context appContext;

    public static boolean adsEnabled;

    /** The context of the live stream's last ad break, which the ad SDK has been given. */
    public String adBreakContext;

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

    /** Event analytics, configured from the config's "analytics" section once it is loaded. */
    public volatile AnalyticsManager analytics;

    /** The config's full-screen adverts, one shown before a live stream plays. */
    public final AimAdverts aimAdverts = new AimAdverts();

    /** The live stream's current track, from its metadata or the station's now-playing info. */
    public final NowPlayingFeed nowPlayingFeed = new NowPlayingFeed();

    public Observable programmeFeed;

    public Location location;

    public String listenerId;

    public Map<String, String> properties = new HashMap<>();

    public Handler handler;

    public final List<FrameworkListener> frameworkListeners = new ArrayList<>();

    /** Reports connectivity, stream URL, live player state and errors to its observers. */
    public StateMonitor stateMonitor;

    /** The live player, once the streaming service is bound. */
    public StreamingServiceBinder streamingBinder;

    /** The on-demand player, once its service is bound; the item it plays and its state. */
    public OnDemandServiceBinder onDemandBinder;

    public OnDemandItem onDemandItem;

    public PlayerState onDemandPlayerState = PlayerState.IDLE;

    /** Where the next on-demand item starts (ms). */
    public int startPosition;

    /** Set once the players' services are bound. */
    public boolean playerReady;

    /** The live stream set by setLiveStream. */
    public String streamName;

    public String streamDescription;

    public String hqStreamUrl;

    public String lqStreamUrl;

    public boolean hqStream;

    public boolean playWhenBound;

    public final List<AudioEventListener> audioEventListeners = new CopyOnWriteArrayList<>();

    public final ServiceConnection streamingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!(service instanceof StreamingServiceBinder)) return;
            streamingBinder = (StreamingServiceBinder) service;
            streamingBinder.playerStateListener = new StreamingServiceBinder.PlayerStateListener() {
                @Override
                public void onStateChanged(PlayerState state) {
                    playerState = state;
                }
            };
            playerReady = true;
            if (playWhenBound) {
                playWhenBound = false;
                playLive();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            streamingBinder = null;
        }
    };

    public final ServiceConnection onDemandConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!(service instanceof OnDemandServiceBinder)) return;
            onDemandBinder = (OnDemandServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            onDemandBinder = null;
        }
    };

    /** The app's screens that are started and not finishing: the app is in the foreground while there is one. */
    public final Set<Activity> startedScreens = new HashSet<>();

    /**
     * The analytics session: it starts when the app's first screen comes to the foreground and
     * stops when the app goes to the background.
     */
    public final ActivityLifecycleCallbacks sessionCallbacks = new ActivityLifecycleCallbacks() {
        @Override public void onActivityStarted(Activity activity) {
            startedScreens.add(activity);
            if (analytics != null && analytics.lastStart == null) startSession();
        }

        @Override public void onActivityStopped(Activity activity) {
            startedScreens.remove(activity);
            // A finishing screen is on its way out: it keeps the app in the foreground no longer.
            startedScreens.removeIf(Activity::isFinishing);
            if (startedScreens.isEmpty()) stopSession();
        }

        @Override public void onActivityCreated(Activity activity, Bundle state) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    };

    /** Logs an uncaught exception as the app's crash, then hands it to the default handler. */
    public static final class CrashLogger implements Thread.UncaughtExceptionHandler {
        public final Thread.UncaughtExceptionHandler defaultHandler;

        public CrashLogger(Thread.UncaughtExceptionHandler defaultHandler) {
            this.defaultHandler = defaultHandler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            MainApplication app = instance;
            if (app != null && app.analytics != null && app.analytics.enabled) {
                app.analytics.logger.logAppCrash(Log.getStackTraceString(error));
            }
            if (defaultHandler != null) defaultHandler.uncaughtException(thread, error);
        }
    }

    /** The app comes to the foreground: logs it and the session's start (once analytics is configured; loadFramework logs them then). */
    public void startSession() {
        if (analytics == null || !analytics.enabled) return;
        analytics.lastStart = new Date();
        analytics.logger.logAppEnterForeground();
        analytics.logger.logSessionStart();
    }

    /** The app goes to the background: logs the session's stop with the time it lasted (s), then the move. */
    public void stopSession() {
        if (analytics == null || !analytics.enabled || analytics.lastStart == null) return;
        analytics.logger.logSessionStop(String.valueOf((System.currentTimeMillis() - analytics.lastStart.getTime()) / 1000));
        analytics.logger.logAppEnterBackground();
        analytics.lastStart = null;
    }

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
        stateMonitor = new StateMonitor(this);
        registerActivityLifecycleCallbacks(sessionCallbacks);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashLogger)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(Thread.getDefaultUncaughtExceptionHandler()));
        }
        bindService(new Intent(this, StreamingService.class), streamingConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, OnDemandService.class), onDemandConnection, Context.BIND_AUTO_CREATE);
    }

    public void addAudioEventListener(AudioEventListener listener) {
        if (!audioEventListeners.contains(listener)) audioEventListeners.add(listener);
    }

    public void removeAudioEventListener(AudioEventListener listener) {
        audioEventListeners.remove(listener);
    }

    /** Hands a player's event to every AudioEventListener; an on-demand one sets onDemandPlayerState. */
    public void dispatchAudioEvent(AudioEvent event) {
        if (event.type == AudioEvent.AudioType.ON_DEMAND && event.state != PlayerState.PROGRESS
                && event.state != PlayerState.METADATA && event.state != PlayerState.LOAD_COMPLETED) {
            onDemandPlayerState = event.state;
        }
        for (AudioEventListener listener : audioEventListeners) listener.audioEventReceived(event);
    }

    /**
     * Sets the live stream to play: its name and description (for the notification) and its high
     * and low quality URLs, of which hq picks one (the other when it is missing).
     */
    public void setLiveStream(String name, String description, String hqUrl, String lqUrl, boolean hq) {
        streamName = name;
        streamDescription = description;
        hqStreamUrl = hqUrl;
        lqStreamUrl = lqUrl;
        hqStream = hq;
        String url = hq ? hqUrl : lqUrl;
        if (url == null) url = hq ? lqUrl : hqUrl;
        streamUrl = url;
        if (streamingBinder != null) {
            streamingBinder.streamUrl = url;
            streamingBinder.alternateUrl = null;
            streamingBinder.setNowPlaying(name, name, description, null, true);
        }
    }

    /** Plays the live stream set by setLiveStream, once the streaming service is bound (on the cast device while one is connected). */
    public void playLive() {
        if (aimAdverts.showBeforePlay(this)) return;
        if (analytics != null) {
            analytics.playing = true;
            analytics.streamName = streamName;
        }
        if (AimChromecast.getInstance().isConnected()) {
            AimChromecast.getInstance().playLive();
            return;
        }
        if (streamingBinder == null) {
            playWhenBound = true;
            return;
        }
        stateMonitor.startMonitoring();
        streamingBinder.streamUrl = streamUrl;
        streamingBinder.setNowPlaying(streamName, streamName, streamDescription, null, true);
        streamingBinder.startPlayback();
    }

    public void stopLive() {
        if (AimChromecast.getInstance().isConnected() && AimChromecast.getInstance().isLive()) AimChromecast.getInstance().stop();
        playWhenBound = false;
        if (analytics != null) analytics.playing = false;
        if (streamingBinder != null) streamingBinder.stopPlayback();
    }

    public boolean isLivePlaying() {
        return streamingBinder != null && streamingBinder.isPlaying() && playerState != PlayerState.PAUSED;
    }

    /** The live stream is connecting or buffering. */
    public boolean isBuffering() {
        return playerState == PlayerState.BUFFERING;
    }

    /** Whether playback pauses rather than stops: seekable live streams. */
    public boolean canPause() {
        return streamingBinder != null && streamingBinder.getAudioType() == AudioEvent.AudioType.LIVE_SEEKABLE;
    }

    public boolean isPlaying() {
        return isLivePlaying() || isOnDemandPlaying();
    }

    public boolean isPaused() {
        return playerState == PlayerState.PAUSED || isOnDemandPaused();
    }

    public void pause() {
        if (isOnDemandPlaying()) toggleOnDemand();
        else if (streamingBinder != null && isLivePlaying()) streamingBinder.pause();
    }

    public void resume() {
        if (isOnDemandPaused()) toggleOnDemand();
        else if (streamingBinder != null && playerState == PlayerState.PAUSED) streamingBinder.resume();
    }

    public void stop() {
        stopLive();
        stopOnDemand();
    }

    /** The cast player's live state stands for the live player's while casting. */
    public void onPlayerStateChanged(PlayerState state) {
        playerState = state;
    }

    /** Restores the volume that a duck (while something else spoke) lowered. */
    public void unduck() {
        if (streamingBinder != null) streamingBinder.unduck();
        if (onDemandBinder != null) onDemandBinder.unduck();
    }

    // ---- on demand -------------------------------------------------------------------------

    /** The queue that playOnDemand plays from; the app's subclass keeps it. */
    protected List<?> getOnDemandItems() {
        return null;
    }

    /** An on-demand item plays on the connected cast device (not its live stream). */
    public boolean isCastingOnDemand() {
        return AimChromecast.getInstance().isConnected() && !AimChromecast.getInstance().isLive();
    }

    /** The on-demand item plays or loads (on the cast device while one casts it). */
    public boolean isOnDemandPlaying() {
        if (isCastingOnDemand()) {
            PlayerState state = AimChromecast.getInstance().playerState;
            return state == PlayerState.PLAYING || state == PlayerState.BUFFERING;
        }
        return onDemandPlayerState == PlayerState.PLAYING || onDemandPlayerState == PlayerState.BUFFERING
                || onDemandPlayerState == PlayerState.PRE_ROLL_STARTED;
    }

    public boolean isOnDemandPaused() {
        if (isCastingOnDemand()) return AimChromecast.getInstance().playerState == PlayerState.PAUSED;
        return onDemandPlayerState == PlayerState.PAUSED;
    }

    public boolean isOnDemandStopped() {
        return !isOnDemandPlaying() && !isOnDemandPaused();
    }

    /** An on-demand item is loaded, playing or paused. */
    public boolean hasOnDemandSession() {
        return onDemandItem != null && !isOnDemandStopped();
    }

    public void setStartPosition(int ms) {
        startPosition = ms;
    }

    /**
     * Plays the queue's item at index from startPosition, stopping the live stream (on the cast
     * device while one is connected).
     */
    public void playOnDemand(int index) {
        List<?> queue = getOnDemandItems();
        if (queue == null || index < 0 || index >= queue.size()) return;
        Object item = queue.get(index);
        onDemandItem = item instanceof OnDemandItem ? (OnDemandItem) item : null;
        stopLive();
        boolean cast = AimChromecast.getInstance().isConnected();
        if (onDemandBinder == null && !cast) return;
        List<OnDemandItem> items = new ArrayList<>();
        for (Object queued : queue) if (queued instanceof OnDemandItem) items.add((OnDemandItem) queued);
        int position = startPosition;
        startPosition = 0;
        if (analytics != null && onDemandItem != null) analytics.logPodcastStart(onDemandItem.hqUrl);
        if (cast) {
            AimChromecast.getInstance().playOnDemandList(new ArrayList<>(items), items.indexOf(onDemandItem), position);
            return;
        }
        onDemandBinder.items = items;
        onDemandBinder.currentIndex = items.indexOf(onDemandItem);
        onDemandBinder.pendingSeek = position;
        onDemandBinder.playCurrent();
    }

    public void stopOnDemand() {
        if (isCastingOnDemand()) AimChromecast.getInstance().stop();
        if (onDemandBinder != null && !isOnDemandStopped()) onDemandBinder.stopPlayback();
        onDemandPlayerState = PlayerState.STOPPED;
    }

    /** Ends the on-demand session: stopped, with no current item. */
    public void resetOnDemand() {
        stopOnDemand();
        onDemandItem = null;
    }

    /** Pauses or resumes the on-demand item (on the cast device while one casts it). */
    public void toggleOnDemand() {
        if (isCastingOnDemand()) AimChromecast.getInstance().togglePlayPause();
        else if (onDemandBinder != null) onDemandBinder.togglePlayPause();
    }

    /** The on-demand item's position and duration (ms), on the cast device while one casts it. */
    public int getPosition() {
        if (isCastingOnDemand()) return AimChromecast.getInstance().getPosition();
        return onDemandBinder != null ? onDemandBinder.getPosition() : 0;
    }

    public int getDuration() {
        if (isCastingOnDemand()) return AimChromecast.getInstance().getDuration();
        return onDemandBinder != null ? onDemandBinder.getDuration() : 0;
    }

    public void seekTo(int ms) {
        if (isCastingOnDemand()) AimChromecast.getInstance().seekTo(ms);
        else if (onDemandBinder != null) onDemandBinder.seekTo(ms);
    }

    /** The stored resume position of an on-demand item (by its id), or null. */
    public OnDemandInfo getOnDemandInfo(String id) {
        synchronized (MainApplication.class) {
            if (OnDemandDatabase.instance == null) {
                OnDemandDatabase.instance = new OnDemandDatabase(this);
                OnDemandDatabase.instance.database = OnDemandDatabase.instance.getWritableDatabase();
            }
        }
        return OnDemandDatabase.instance.getOnDemandInfo(id);
    }

    /** Set while a video page has paused the audio. */
    public boolean audioPausedForVideo;

    /** Pauses whatever plays while a video plays; resumeAudioPlayback resumes it after. */
    public void pauseAudioPlayback() {
        audioPausedForVideo = isPlaying();
        if (isOnDemandPlaying()) toggleOnDemand();
        else if (isLivePlaying()) stopLive();
    }

    public void resumeAudioPlayback() {
        if (!audioPausedForVideo) return;
        audioPausedForVideo = false;
        if (isOnDemandPaused()) toggleOnDemand();
        else if (!hasOnDemandSession()) playLive();
    }

    /** Whether the app may go on in the background when its last screen closes: while it plays. */
    public boolean isBackgroundAllowed() {
        return isPlaying();
    }

    /** Stops playback and ends the app's session: the screens close and start afresh next time. */
    public void shutdown() {
        stop();
        initialised = false;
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
            // Published once configured: a screen that starts meanwhile logs the session only after the sender has the app's version and id.
            AnalyticsManager configured = new AnalyticsManager(this, config);
            configured.configureAnalytics2();
            analytics = configured;
            // The first screen came to the foreground before analytics was configured.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!startedScreens.isEmpty() && analytics.lastStart == null) startSession();
                }
            });
            aimAdverts.load(config.getValue("all", "advertsUrl"));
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
