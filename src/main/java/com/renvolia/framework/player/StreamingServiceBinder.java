package com.renvolia.framework.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bauermedia.radioborders.R;
import com.bumptech.glide.Glide;
import com.renvolia.framework.controller.MainApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.feed.HostTimestamp;
import app.notification.NotificationManager2;
import app.notification.NotificationSink;
import app.playback.BinderRunnable;
import app.playback.MediaPlayerReleaser;
import app.playback.MediaSessionUpdater;
import app.playback.NotificationArtTarget;
import app.playback.UrlCallbackSource;
import okhttp3.OkHttpClient;

/**
 * The live stream player that StreamingService hands out: the state shared by its ExoPlayer
 * (ExoStreamPlayer) and MediaPlayer (StreamingPlayerService) variants, reconnects, the buffering
 * timeout, the notification, stream metadata delivery and the state broadcasts to the app.
 */
public abstract class StreamingServiceBinder extends Binder {

    public interface PlayerStateListener {
        void onStateChanged(StreamingApplication.PlayerState state);
    }

    public static final int MAX_RECONNECTS = 10;

    public static final long RECONNECT_DELAY_MS = 2000;

    public static final long BUFFERING_TIMEOUT_MS = 30000;

    public static OkHttpClient httpClient = new OkHttpClient();

    /** When set, a pause keeps the service in the foreground. */
    public static boolean keepAliveOnPause;

    public static boolean showNotification = true;

    public Context context;

    public Service service;

    public MediaPlayer mediaPlayer;

    public NotificationSink notificationSink;

    public int notificationIcon = R.drawable.notification_icon;

    public int notificationId = NotificationManager2.NOTIFICATION_ID;

    public Bitmap notificationArtwork;

    public String notificationTitle;

    public String notificationText;

    public String imageUrl;

    public boolean ongoing = true;

    public boolean artworkLoaded;

    /** The media session shows the notification's artwork (MediaSessionUpdater). */
    public boolean showArtwork = true;

    public boolean forceNotificationUpdate;

    public boolean keepForeground;

    public Map<String, String> requestHeaders;

    public String userAgent;

    public String mimeType;

    public String streamUrl;

    public String alternateUrl;

    /** The URL now loaded in the player, if any. */
    public String currentStream;

    public boolean useStreamUrl;

    public boolean reconnecting;

    public boolean cancelled;

    public boolean connectionRestored;

    public boolean pauseRequested;

    public boolean stopRequested;

    public boolean ducked;

    public long bufferingTime;

    public long bufferingStartTime;

    public int retryCount;

    public Thread playbackThread;

    public StreamingApplication.PlayerState state = StreamingApplication.PlayerState.IDLE;

    public PlayerStateListener playerStateListener;

    public UrlCallbackSource metaDataCallback;

    public final ConcurrentLinkedQueue<HostTimestamp> metadataQueue = new ConcurrentLinkedQueue<>();

    public final Handler metadataHandler = new Handler(Looper.getMainLooper());

    /** Delivers the oldest queued metadata text. */
    public final Runnable metadataRunnable = new Runnable() {
        @Override
        public void run() {
            HostTimestamp entry = metadataQueue.poll();
            if (entry == null) return;
            if (metaDataCallback != null) metaDataCallback.deliverUrl(entry.host);
            Bundle bundle = new Bundle();
            bundle.putString("metadata", entry.host);
            broadcastState(StreamingApplication.PlayerState.METADATA, bundle);
        }
    };

    public final Runnable reconnectRunnable = new BinderRunnable(this);

    public final Runnable bufferingTimeout = new Runnable() {
        @Override
        public void run() {
            if (state == StreamingApplication.PlayerState.BUFFERING) scheduleReconnect();
        }
    };

    /** Runs a scheduled reconnect. */
    public static void runScheduled(StreamingServiceBinder binder) {
        if (!binder.pauseRequested && binder.context != null) binder.reconnect();
    }

    /** Plays a stream URL; the MediaPlayer variant takes it as streamUrl and starts. */
    public void play(String url) {
        streamUrl = url;
        alternateUrl = null;
        startPlayback();
    }

    public abstract boolean isPlaying();

    /** Starts the stream: alternateUrl unless it is null or useStreamUrl is set, else streamUrl. */
    public void startPlayback() {
        String url = alternateUrl;
        if (url == null || useStreamUrl) url = streamUrl;
        if (url != null) play(url);
    }

    public void stopPlayback() {
        stop();
    }

    public void stop() {
        cancelReconnect();
        stopBufferingTimer();
        retryCount = 0;
    }

    public void pause() {
        pauseRequested = true;
        cancelReconnect();
    }

    public void resume() {
        pauseRequested = false;
    }

    /** Restarts the stream after a drop. */
    public void reconnect() {
        reconnecting = true;
        stopPlayer();
        startPlayback();
    }

    /** Stops the player itself, without a state change. */
    public void stopPlayer() {
        if (playbackThread != null) {
            playbackThread.interrupt();
            playbackThread = null;
        }
        if (mediaPlayer != null) {
            new MediaPlayerReleaser(mediaPlayer).start();
            mediaPlayer = null;
        }
    }

    public void release() {
        stopPlayback();
        destroy();
    }

    public void destroy() {
        clearNotifications();
        if (service != null) service.stopSelf();
    }

    public long getPosition() {
        return 0;
    }

    public AudioEvent.AudioType getAudioType() {
        return AudioEvent.AudioType.LIVE;
    }

    /** How far a seekable live stream (HLS with a window) plays behind its live point (ms); 0 for other streams. */
    public long getLiveOffset() {
        return 0;
    }

    /** Moves a seekable live stream ms back within its window; false when the stream cannot move. */
    public boolean seekBack(long ms) {
        return false;
    }

    /** Back to the live point of a seekable live stream. */
    public void seekToLive() {
    }

    /** The texts and artwork of the notification and the app's now-playing display. */
    public void setNowPlaying(String longTitle, String mainTitle, String subTitle, String imageUrl, boolean isLive) {
        notificationTitle = mainTitle != null ? mainTitle : longTitle;
        notificationText = subTitle;
        if (imageUrl != null && !imageUrl.equals(this.imageUrl) && context != null) {
            this.imageUrl = imageUrl;
            artworkLoaded = false;
            final Context appContext = context.getApplicationContext();
            final String url = imageUrl;
            metadataHandler.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(appContext).asBitmap().load(url).into(new NotificationArtTarget(StreamingServiceBinder.this));
                }
            });
        }
        forceNotificationUpdate = true;
        updateNotification();
    }

    /** Sets the state and tells the app (its listeners get an AudioEvent of this player's type) and the media session. */
    public void broadcastState(StreamingApplication.PlayerState newState, Bundle data) {
        if (newState != StreamingApplication.PlayerState.METADATA
                && newState != StreamingApplication.PlayerState.LOAD_COMPLETED) {
            state = newState;
        }
        MainApplication app = MainApplication.instance;
        if (app != null) app.dispatchAudioEvent(new AudioEvent(this, newState, getAudioType(), data));
        metadataHandler.post(new MediaSessionUpdater(this, notificationTitle, notificationText, notificationArtwork));
    }

    public void scheduleReconnect() {
        cancelReconnect();
        if (retryCount >= MAX_RECONNECTS) {
            MainApplication app = MainApplication.instance;
            if (app != null) app.errorMessage = "The stream could not be reconnected";
            if (playerStateListener != null) playerStateListener.onStateChanged(StreamingApplication.PlayerState.STOPPED);
            broadcastState(StreamingApplication.PlayerState.STOPPED, null);
            return;
        }
        retryCount++;
        reconnecting = true;
        metadataHandler.postDelayed(reconnectRunnable, RECONNECT_DELAY_MS * retryCount);
    }

    public void cancelReconnect() {
        metadataHandler.removeCallbacks(reconnectRunnable);
    }

    public void startBufferingTimer() {
        metadataHandler.removeCallbacks(bufferingTimeout);
        metadataHandler.postDelayed(bufferingTimeout, BUFFERING_TIMEOUT_MS);
    }

    public void stopBufferingTimer() {
        metadataHandler.removeCallbacks(bufferingTimeout);
    }

    public void onBufferingStarted() {
        startBufferingTimer();
        updateNotification();
    }

    public void onPlaybackStarted() {
        stopBufferingTimer();
        cancelReconnect();
        reconnecting = false;
        forceNotificationUpdate = true;
        updateNotification();
    }

    public void onPlayerPrepared() {
        if (ducked && mediaPlayer != null) mediaPlayer.setVolume(0.2f, 0.2f);
    }

    public void resetConnectionState() {
        reconnecting = false;
        cancelled = false;
    }

    /** A failed start: reported to the app and retried. */
    public void onPlaybackError() {
        currentStream = null;
        if (playerStateListener != null) playerStateListener.onStateChanged(StreamingApplication.PlayerState.STOPPED);
        broadcastState(StreamingApplication.PlayerState.STOPPED, null);
        scheduleReconnect();
    }

    public void restartPlayer() {
        scheduleReconnect();
    }

    public void clearCurrentStream() {
        currentStream = null;
    }

    /** Re-sends the current state and refreshes the notification. */
    public void updateState() {
        forceNotificationUpdate = true;
        updateNotification();
        broadcastState(state, null);
    }

    /** After a pause: the service may leave the foreground. */
    public void handlePause() {
        if (notificationSink instanceof NotificationManager2) {
            ((NotificationManager2) notificationSink).update(notificationIcon, notificationArtwork,
                    getStatusText(), notificationTitle, notificationText, false, false);
        }
    }

    public void duck() {
        ducked = true;
        if (mediaPlayer != null) mediaPlayer.setVolume(0.2f, 0.2f);
    }

    public void unduck() {
        ducked = false;
        if (mediaPlayer != null) mediaPlayer.setVolume(1f, 1f);
    }

    /** Who else hears the stream's metadata texts (Android Auto while it is bound). */
    public void setMetaDataCallback(UrlCallbackSource callback) {
        metaDataCallback = callback;
    }

    /** Handed back to the app, which hears the metadata through the state broadcasts. */
    public void setMetaDataCallback(MainApplication app) {
        metaDataCallback = null;
    }

    public String getStatusText() {
        if (context == null) return null;
        switch (state) {
            case BUFFERING:
                return context.getString(R.string.notification_buffering);
            case PLAYING:
                return context.getString(R.string.notification_playing).replace("#STREAM#",
                        notificationTitle != null ? notificationTitle : "");
            default:
                return null;
        }
    }

    public void updateNotification() {
        if (!showNotification || context == null) return;
        if (notificationSink == null && service != null) notificationSink = new NotificationManager2(service, notificationId);
        if (!(notificationSink instanceof NotificationManager2)) return;
        boolean active = state == StreamingApplication.PlayerState.BUFFERING || state == StreamingApplication.PlayerState.PLAYING;
        if (!active && !forceNotificationUpdate) return;
        forceNotificationUpdate = false;
        ((NotificationManager2) notificationSink).update(notificationIcon, notificationArtwork, getStatusText(),
                notificationTitle, notificationText, isPlaying(), active && ongoing);
    }

    public void clearNotifications() {
        if (notificationSink != null) notificationSink.cancel(notificationId);
    }

    /** While active, the service is started, so it outlives the app's binding. */
    public void setServiceActive(boolean active) {
        if (service == null) return;
        if (active) {
            service.startService(new Intent(service, service.getClass()));
        } else if (!keepForeground) {
            clearNotifications();
        }
    }

    public String getUserAgent() {
        if (userAgent != null) return userAgent;
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "Android";
    }

    /**
     * A playlist file (.pls, .m3u) is read for its first stream URL; any other URL is returned as
     * it is.
     */
    public String resolveStreamUrl(Context context, String url, boolean followPlaylists) {
        if (!followPlaylists || url == null) return url;
        String path = url.toLowerCase().split("\\?")[0];
        if (!path.endsWith(".pls") && !path.endsWith(".m3u")) return url;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", getUserAgent());
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    line = line.trim();
                    int eq = line.indexOf('=');
                    if (line.toLowerCase().startsWith("file") && eq > 0) line = line.substring(eq + 1).trim();
                    if (line.startsWith("http://") || line.startsWith("https://")) return line;
                }
            } finally {
                reader.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
