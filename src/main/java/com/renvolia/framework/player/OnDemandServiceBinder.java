package com.renvolia.framework.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bauermedia.radioborders.R;
import com.bumptech.glide.Glide;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.receiver.StreamingIntentReceiver;

import java.util.ArrayList;
import java.util.List;

import app.mediasession.MediaSessionManager;
import app.playback.PlaybackProgressCallback;
import app.notification.NotificationManager2;
import app.playback.OnDemandTitleArtworkTarget;
import app.playback.OnDemandDatabase;
import okhttp3.OkHttpClient;

/**
 * The on-demand player that OnDemandService hands out: its queue and position in it, the seek
 * to apply when the item starts, its state, and the state broadcasts to the app.
 */
public abstract class OnDemandServiceBinder extends Binder {

    /** Told of the player's state and of the message of its last error. */
    public interface PlayerCallback {
        void onStateChanged(StreamingApplication.PlayerState state);

        void setMessage(String message);
    }

    public static OkHttpClient httpClient = new OkHttpClient();

    /** Held while an item plays; made by OnDemandService. */
    public static PowerManager.WakeLock wakeLock;

    public static WifiManager.WifiLock wifiLock;

    /** The on-demand player shows its item and state in the app's media session (updateMediaSession). */
    public static boolean useMediaSession = true;

    public PlayerCallback callback;

    public NotificationManager2 notificationHelper;

    public int notificationIcon = R.drawable.notification_icon;

    public Bitmap notificationLargeIcon;

    public Bitmap artwork;

    /** The current item's artwork, shown in the notification (OnDemandTitleArtworkTarget). */
    public Bitmap titleArtwork;

    /** Headphones unplugged while an item plays: registered by playCurrent. */
    public BroadcastReceiver receiver = new StreamingIntentReceiver();

    public IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    public Thread playerThread;

    /** Audio to play before the item; nothing in the app sets one. */
    public String preroll;

    public boolean prerollPlaying;

    public String userAgent;

    /** Set while an item is meant to play; a seek keeps playing only then. */
    public boolean playRequested;

    /** Pauses asked for before the item was prepared: it then prepares paused. */
    public int pauseCount;

    public String mediaTitle;

    public String mediaDescription;

    public Context context;

    public Service service;

    public List<OnDemandItem> items = new ArrayList<>();

    public int currentIndex;

    /** Play the queue round again after its last item. */
    public boolean loop;

    /** Where the next item starts (ms). */
    public int pendingSeek;

    public boolean paused;

    public boolean playing;

    public boolean prepared;

    public StreamingApplication.PlayerState state = StreamingApplication.PlayerState.IDLE;

    /** False while Android Auto is bound: the car shows the player instead of the notification. */
    public static boolean showNotification = true;

    /** Hears the item's progress (Android Auto while it is bound). */
    public PlaybackProgressCallback progressCallback;

    /** Lowers the volume while something else speaks; unduck restores it. */
    public void duck() {
    }

    public void unduck() {
    }

    /** Plays items[currentIndex] from pendingSeek: the wake locks and the notification come first. */
    public void playCurrent() {
        if (wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire();
        if (wifiLock != null && !wifiLock.isHeld()) wifiLock.acquire();
        if (notificationHelper == null && service != null) notificationHelper = new NotificationManager2(service, NotificationManager2.NOTIFICATION_ID);
        playRequested = true;
        pauseCount = 0;
        OnDemandItem item = items != null && currentIndex >= 0 && currentIndex < items.size() ? items.get(currentIndex) : null;
        if (item != null && item.imageUrl != null && context != null) {
            Glide.with(context.getApplicationContext()).asBitmap().load(item.imageUrl).into(new OnDemandTitleArtworkTarget(this));
        }
    }

    /** The notification with the item's texts and artwork, once the item is ready or paused. */
    public void showNotification(String title, String description, Bitmap art) {
        notificationLargeIcon = art;
        if (notificationHelper == null || !(isReady() || paused)) return;
        notificationHelper.update(notificationIcon, art, context.getString(R.string.notification_playing).replace("#STREAM#", title != null ? title : ""),
                title, description, isReady(), !paused);
    }

    public abstract void prepareSource(String url);

    public abstract void refreshPlayer();

    public abstract void resetPlayer();

    public void onResume() {
        broadcastState(state, null);
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void pausePlayback() {
        pauseCount++;
    }

    public void resumePlayback() {
        pauseCount = 0;
    }

    public void playPreroll() {
        prerollPlaying = false;
    }

    public void updateMetadata(String title, String description, Bitmap art) {
        mediaTitle = title;
        mediaDescription = description;
        artwork = art;
    }

    /** The app's media session (shared with the live player) shows the item's texts, artwork, position and whether it plays. */
    public void updateMediaSession() {
        if (context == null) return;
        MediaSessionManager manager = MediaSessionManager.getInstance(context);
        int playbackState = paused ? PlaybackStateCompat.STATE_PAUSED : isReady() ? PlaybackStateCompat.STATE_PLAYING
                : state == StreamingApplication.PlayerState.BUFFERING ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_STOPPED;
        manager.setPlaybackState(new PlaybackStateCompat.Builder().setState(playbackState, getPosition(), 1.0F).setActions(567L).build());
        manager.mediaSession.setMetadata(new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaDescription).putBitmap(MediaMetadataCompat.METADATA_KEY_ART, artwork)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, getDuration()).build());
    }

    public void removeNotification() {
        if (notificationHelper != null) notificationHelper.cancel(NotificationManager2.NOTIFICATION_ID);
    }

    /** After each player state: playing follows it, and the current item's position is kept for resuming. */
    public void onPlayerStateUpdated() {
        playing = state == StreamingApplication.PlayerState.PLAYING;
        saveResumePosition();
    }

    /** Keeps the current item's position and duration under its id (OnDemandDatabase). */
    public void saveResumePosition() {
        if (!prepared || items == null || currentIndex < 0 || currentIndex >= items.size() || MainApplication.instance == null) return;
        String id = items.get(currentIndex).id;
        // getOnDemandInfo opens the database on first use.
        MainApplication.instance.getOnDemandInfo(id);
        OnDemandDatabase.instance.saveInfoAsync(getPosition(), getDuration(), id);
    }

    public abstract void stopPlayback();

    public abstract boolean isReady();

    public abstract int getPosition();

    public abstract int getDuration();

    public void togglePlayPause() {
    }

    public void seekTo(int ms) {
        pendingSeek = ms;
    }

    public void release() {
        stopPlayback();
        if (service != null) service.stopSelf();
    }

    /** Sets the state and tells the app's listeners with an ON_DEMAND AudioEvent, and the media session. */
    public void broadcastState(StreamingApplication.PlayerState newState, Bundle data) {
        if (newState != StreamingApplication.PlayerState.PROGRESS && newState != StreamingApplication.PlayerState.METADATA) {
            state = newState;
        }
        MainApplication app = MainApplication.instance;
        if (app != null) app.dispatchAudioEvent(new AudioEvent(this, newState, AudioEvent.AudioType.ON_DEMAND, data));
        if (useMediaSession && newState != StreamingApplication.PlayerState.PROGRESS) updateMediaSession();
    }
}
