package com.renvolia.framework.player;

import android.app.Service;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;

import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.List;

import app.playback.PlaybackProgressCallback;

/**
 * The on-demand player that OnDemandService hands out: its queue and position in it, the seek
 * to apply when the item starts, its state, and the state broadcasts to the app.
 */
public abstract class OnDemandServiceBinder extends Binder {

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

    /** Plays items[currentIndex] from pendingSeek. */
    public abstract void playCurrent();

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

    /** Sets the state and tells the app's listeners with an ON_DEMAND AudioEvent. */
    public void broadcastState(StreamingApplication.PlayerState newState, Bundle data) {
        if (newState != StreamingApplication.PlayerState.PROGRESS && newState != StreamingApplication.PlayerState.METADATA) {
            state = newState;
        }
        MainApplication app = MainApplication.instance;
        if (app != null) app.dispatchAudioEvent(new AudioEvent(this, newState, AudioEvent.AudioType.ON_DEMAND, data));
    }
}
