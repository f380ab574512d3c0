package com.renvolia.framework.chromecast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.OnDemandInfo;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.StreamingApplication;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.listener.PlayerListener;
import app.notification.NotificationManager2;
import app.playback.AudioEventListener;
import app.playback.OnDemandDatabase;
import app.playback.UrlDecorator;
import app.playback.UrlDecoratorCallback;

/**
 * The app's cast connection, observed by the player screens: whether a cast device is available,
 * connected and playing, its audio-event listeners and the screens' cast buttons. The app's cast
 * player (app.chromecast.ChromecastPlayer) takes its place with setInstance and talks to the
 * device; this base keeps what every cast player shares: the stream and on-demand queue to cast,
 * the player state and its listeners, and the hand-over: when a session connects, what plays on
 * the phone moves to the device; when it ends, the live stream comes back to the phone. Without a
 * cast player no cast device is available, so nothing is connected, casting or buffering.
 */
public class AimChromecast extends Observable implements UrlDecoratorCallback {

    /** What the cast player tells its observers. */
    public enum ConnectionState {
        DETECTED, CAST_DEVICES_PRESENT, NO_CAST_DEVICES_PRESENT, CONNECTED, DISCONNECTED
    }

    /** Work on another thread that a newer request cancels. */
    public static class CancellableRunnable implements Runnable {
        public volatile boolean cancelled;

        @Override
        public void run() {
        }
    }

    private static AimChromecast instance;

    public final List<AudioEventListener> audioEventListeners = new CopyOnWriteArrayList<>();

    public Activity activity;

    public MainApplication controller;
    public Context context;
    public OnDemandDatabase onDemandDatabase;
    public NotificationManager2.Builder notificationBuilder;
    public boolean enabled;
    public StreamingApplication.PlayerState playerState = StreamingApplication.PlayerState.IDLE;
    public boolean castStartedLocally;
    public String sessionGuid = UUID.randomUUID().toString();
    public MediaRouter.RouteInfo selectedRoute;
    public String metadataNamespace;
    public CancellableRunnable resolveRunnable;
    public String preRollUrl;
    public ArrayList<OnDemandItem> onDemandItems = new ArrayList<>();
    public int onDemandIndex;
    public boolean preRollActive;
    public MediaInfo pendingMediaInfo;
    public JSONObject pendingCustomData;
    public boolean pendingAutoplay;
    public int pendingPosition;
    public int statusCode;
    public int connectTimeout = 30000;
    public int requestTimeout = 30000;
    public PlayerListener playerListener;
    public PlayerListener remotePlayerListener;

    /** The live stream to cast: its name, description and URL (else the app's live stream). */
    public String streamName;
    public String streamDescription;
    public String streamUrl;
    /** Whether the cast media is the live stream (else the on-demand queue). */
    public boolean live = true;

    /** Opened from the cast notification, with its extras. */
    public Class<?> launchActivity;
    public Class<?> notificationActivity;
    public final Bundle launchExtras = new Bundle();

    /** The state last reported from the device's status. */
    public StreamingApplication.PlayerState reportedState;

    /** Cast devices are on the network (told by the cast player). */
    public boolean castDevicesPresent;

    /** Playback moved from the phone to the device when the session connected. */
    public boolean movedFromPhone;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public AimChromecast() {
        addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object state) {
                onConnectionState(state);
            }
        });
    }

    public static synchronized AimChromecast getInstance() {
        if (instance == null) instance = new AimChromecast();
        return instance;
    }

    public static synchronized void setInstance(AimChromecast chromecast) {
        instance = chromecast;
    }

    // ---- set-up ----------------------------------------------------------------------------

    /** Without a cast player there is no cast framework to start: casting stays off. */
    public void initialise(MainApplication mainApplication, String receiverApplicationId) {
        controller = mainApplication;
        context = mainApplication;
        enabled = false;
    }

    public void unregister() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** A cast device can be chosen. */
    public boolean isAvailable() {
        return isEnabled() && (castDevicesPresent || isConnected());
    }

    /** Adds the cast button to the menu (the cast player's work). */
    public void setUpCastButton(Menu menu) {
    }

    /** Shows the menu's cast button only while a device is available. */
    public void setUpMediaRouteButton(Menu menu) {
        if (isEnabled()) setUpCastButton(menu);
        MenuItem item = menu.findItem(com.bauermedia.radioborders.R.id.media_route_menu_item);
        if (item != null) item.setVisible(isAvailable());
    }

    public void registerActivity(Activity activity) {
        this.activity = activity;
    }

    public void unregisterActivity(Activity activity) {
        if (this.activity == activity) this.activity = null;
    }

    public void setUrlDecorator(UrlDecorator urlDecorator) {
    }

    public void setLaunchActivity(Class activityClass, boolean flag) {
        launchActivity = activityClass;
    }

    public void setLaunchActivityExtra(Class activityClass, String key, Object value, boolean flag) {
        launchActivity = activityClass;
        launchExtras.putString(key, String.valueOf(value));
    }

    public void setNotificationActivity(Class activityClass) {
        notificationActivity = activityClass;
    }

    public NotificationManager2.Builder getNotificationBuilder() {
        return notificationBuilder;
    }

    public void setStreamDetails(String name, String description, String url) {
        streamName = name;
        streamDescription = description;
        streamUrl = url;
    }

    public void setStreamName(String name) {
        streamName = name;
    }

    public void setStreamUrl(String url) {
        streamUrl = url;
    }

    public void resetConnectTimeout() {
        connectTimeout = 30000;
    }

    public void resetRequestTimeout() {
        requestTimeout = 30000;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getSessionGuid() {
        return sessionGuid;
    }

    public void setSessionGuid(String sessionGuid) {
        this.sessionGuid = sessionGuid;
    }

    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    public void setRemotePlayerListener(PlayerListener listener) {
        remotePlayerListener = listener;
    }

    public void addAudioEventListener(AudioEventListener listener) {
        if (!audioEventListeners.contains(listener)) audioEventListeners.add(listener);
    }

    public void removeAudioEventListener(AudioEventListener listener) {
        audioEventListeners.remove(listener);
    }

    // ---- session ---------------------------------------------------------------------------

    /** A cast session is connected. */
    public boolean isConnected() {
        return false;
    }

    public boolean isSessionActive() {
        return false;
    }

    public void endSession() {
    }

    public void disconnect() {
        disconnectDevice();
    }

    public void disconnectDevice() {
        endSession();
    }

    /** The device's MediaStatus player state (0 unknown). */
    public int getRemotePlayerState() {
        return 0;
    }

    public void requestStatus() {
    }

    /** Stops the device's playback and ends the session. */
    public void stopCasting() {
        stop();
        endSession();
    }

    public void close() {
        unregister();
        deleteObservers();
    }

    /**
     * Session connected: what plays on the phone plays on the device instead. Session ended: the
     * live stream that moved comes back to the phone.
     */
    public void onConnectionState(Object state) {
        MainApplication app = controller != null ? controller : MainApplication.instance;
        if (app == null) return;
        if (state == ConnectionState.CAST_DEVICES_PRESENT) {
            castDevicesPresent = true;
        } else if (state == ConnectionState.NO_CAST_DEVICES_PRESENT) {
            castDevicesPresent = false;
        } else if (state == ConnectionState.CONNECTED) {
            reportedState = null;
            if (app.isLivePlaying() || app.isBuffering()) {
                app.stopLive();
                movedFromPhone = true;
                playLive();
            } else if (app.isOnDemandPlaying() && app.onDemandItem != null) {
                int position = app.getPosition();
                OnDemandItem item = app.onDemandItem;
                app.stopOnDemand();
                movedFromPhone = true;
                onDemandItems = new ArrayList<>(Arrays.asList(item));
                onDemandIndex = 0;
                live = false;
                playOnDemandQueue(position, new JSONObject());
            }
        } else if (state == ConnectionState.DISCONNECTED) {
            reportedState = null;
            if (movedFromPhone && live) app.playLive();
            movedFromPhone = false;
        }
    }

    // ---- playback --------------------------------------------------------------------------

    /** Casts the live stream (setStreamDetails, else the app's). */
    public void playLive() {
        MainApplication app = controller != null ? controller : MainApplication.instance;
        String url = streamUrl != null ? streamUrl : app != null ? app.streamUrl : null;
        if (url == null) return;
        String name = streamName != null ? streamName : app.streamName;
        String description = streamDescription != null ? streamDescription : app.streamDescription;
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        if (name != null) metadata.putString(MediaMetadata.KEY_TITLE, name);
        if (description != null) metadata.putString(MediaMetadata.KEY_SUBTITLE, description);
        live = true;
        loadMedia(new MediaInfo.Builder(url).setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("audio/mpeg").setMetadata(metadata).build(), true, 0, new JSONObject());
    }

    /** Sends the media to the device (the cast player's work). */
    public void loadMedia(MediaInfo mediaInfo, boolean autoplay, int position, JSONObject customData) {
    }

    /** Casts the on-demand queue's current item from the position. */
    public void playOnDemandQueue(int position, JSONObject customData) {
        if (onDemandIndex < 0 || onDemandIndex >= onDemandItems.size()) return;
        OnDemandItem item = onDemandItems.get(onDemandIndex);
        String url = item.hqUrl != null ? item.hqUrl : item.lqUrl;
        if (url == null) return;
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        if (item.title != null) metadata.putString(MediaMetadata.KEY_TITLE, item.title);
        if (item.description != null) metadata.putString(MediaMetadata.KEY_SUBTITLE, item.description);
        if (item.imageUrl != null) metadata.addImage(new WebImage(android.net.Uri.parse(item.imageUrl)));
        live = false;
        loadMedia(new MediaInfo.Builder(url).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(item.mimeType != null ? item.mimeType : "audio/mpeg").setMetadata(metadata).build(),
                true, position, customData != null ? customData : new JSONObject());
    }

    public void playOnDemand(OnDemandItem[] items) {
        playOnDemandList(new ArrayList<>(Arrays.asList(items)), 0);
    }

    public void playOnDemandList(ArrayList items, int index) {
        playOnDemandList(items, index, 0);
    }

    /** Casts the list's item at index from the position (ms). */
    public void playOnDemandList(ArrayList items, int index, int position) {
        onDemandItems = new ArrayList<>();
        for (Object item : items) if (item instanceof OnDemandItem) onDemandItems.add((OnDemandItem) item);
        onDemandIndex = index;
        playOnDemandQueue(position, new JSONObject());
    }

    /** Sends the URL (decorated) to the device (the cast player's work). */
    public void loadUrl(String url) {
    }

    public void decorationComplete(String decoratedUrl) {
        loadUrl(decoratedUrl);
    }

    @Override
    public void onUrlDecorated(String url) {
        decorationComplete(url);
    }

    /** The undecorated URL is sent. */
    @Override
    public void onUrlDecorationFailed(String url) {
        decorationComplete(url);
    }

    public void play() {
    }

    public void stop() {
    }

    public void togglePlayPause() {
    }

    public void seekTo(int msec) {
    }

    /** The device is playing. */
    public boolean isPlaying() {
        return false;
    }

    /** The device is loading. */
    public boolean isBuffering() {
        return false;
    }

    public boolean isStopped() {
        return !isPlaying() && !isBuffering();
    }

    /** The connected device is playing. */
    public boolean isCasting() {
        return isConnected() && (isPlaying() || isBuffering());
    }

    public int getPosition() {
        return -1;
    }

    public int getDuration() {
        return -1;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isReady() {
        return isEnabled() && isConnected();
    }

    public boolean isActive() {
        return isConnected() && !isStopped();
    }

    public boolean isPreRollActive() {
        return preRollActive;
    }

    public void skipToNext() {
        if (!live && onDemandIndex + 1 < onDemandItems.size()) {
            onDemandIndex++;
            playOnDemandQueue(0, new JSONObject());
        }
    }

    public void skipToPrevious() {
        if (!live && onDemandIndex > 0) {
            onDemandIndex--;
            playOnDemandQueue(0, new JSONObject());
        }
    }

    public void next() {
        skipToNext();
    }

    public void previous() {
        skipToPrevious();
    }

    public void resetPlayer() {
        stop();
        clearState();
    }

    public void clearState() {
        playerState = StreamingApplication.PlayerState.IDLE;
        preRollActive = false;
        pendingMediaInfo = null;
        pendingCustomData = null;
    }

    /** Reads the device's state into playerState (the media client answers on the main thread only). */
    public void refreshState() {
        if (Looper.myLooper() != Looper.getMainLooper()) return;
        playerState = isConnected() ? toPlayerState(getRemotePlayerState(), 0) : StreamingApplication.PlayerState.IDLE;
    }

    /**
     * The device reported its status: a change of state goes to the listeners; the end of a
     * pre-roll loads the media it held back, the end of an on-demand item the next one.
     */
    public void updateStatus(MediaStatus status) {
        if (status == null) return;
        StreamingApplication.PlayerState state = toPlayerState(status.getPlayerState(), status.getIdleReason());
        if (state == StreamingApplication.PlayerState.COMPLETE && preRollActive) {
            preRollActive = false;
            if (pendingMediaInfo != null) loadMedia(pendingMediaInfo, pendingAutoplay, pendingPosition, pendingCustomData);
            return;
        }
        if (state == reportedState) return;
        reportedState = state;
        updatePlayerState(state, "", null);
        if (state == StreamingApplication.PlayerState.COMPLETE) skipToNext();
    }

    public static StreamingApplication.PlayerState toPlayerState(int remoteState, int idleReason) {
        switch (remoteState) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                return StreamingApplication.PlayerState.PLAYING;
            case MediaStatus.PLAYER_STATE_PAUSED:
                return StreamingApplication.PlayerState.PAUSED;
            case MediaStatus.PLAYER_STATE_BUFFERING:
            case MediaStatus.PLAYER_STATE_LOADING:
                return StreamingApplication.PlayerState.BUFFERING;
            case MediaStatus.PLAYER_STATE_IDLE:
                return idleReason == MediaStatus.IDLE_REASON_FINISHED
                        ? StreamingApplication.PlayerState.COMPLETE : StreamingApplication.PlayerState.STOPPED;
            default:
                return StreamingApplication.PlayerState.IDLE;
        }
    }

    /** Records the state and tells the audio-event listeners. */
    public void updatePlayerState(StreamingApplication.PlayerState state, String message, Bundle bundle) {
        if (state == null) return;
        if (state != StreamingApplication.PlayerState.METADATA) playerState = state;
        for (AudioEventListener listener : audioEventListeners) {
            listener.audioEventReceived(new AudioEvent(this, state,
                    live ? AudioEvent.AudioType.LIVE : AudioEvent.AudioType.ON_DEMAND, bundle));
        }
    }

    /** The stored resume position of an on-demand item. */
    public OnDemandInfo getOnDemandInfo(String id) {
        MainApplication app = controller != null ? controller : MainApplication.instance;
        return app != null ? app.getOnDemandInfo(id) : null;
    }
}
