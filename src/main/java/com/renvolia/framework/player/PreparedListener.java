/*
 * Starts playback once the service's MediaPlayer finishes asynchronous preparation. It then
 * records how long connecting took, resets the retry count and reports PLAYING through the
 * listener, the broadcast and the service hooks.
 */
package com.renvolia.framework.player;

import android.media.MediaPlayer;

import java.util.Date;

/**
 * OnPreparedListener
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {

    public final StreamingPlayerService service;

    /**
     * constructor
     * @param streamingPlayerService StreamingPlayerService instance
     */
    public PreparedListener(StreamingPlayerService streamingPlayerService) {
        this.service = streamingPlayerService;
    }

    /**
     * call mediaplayers start method, we know it is ready
     * @param mediaPlayer MediaPlayer
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Callbacks from a player that startPlayback has already replaced are ignored, so a late
        // preparation of an old stream cannot start it.
        if (mediaPlayer == service.mediaPlayer) {
            // Replaces the total with the time since playUrl or playThroughProxy stamped
            // bufferingStartTime right after calling prepareAsync.
            service.bufferingTime = new Date().getTime() - service.bufferingStartTime;
            service.cancelled = false;
            service.mediaPlayer.start();
            service.onPlayerPrepared();
            service.retryCount = 0;
            if (service.playerStateListener != null)
                service.playerStateListener.onStateChanged(StreamingApplication.PlayerState.PLAYING);
            service.broadcastState(StreamingApplication.PlayerState.PLAYING, null);
            //noinspection EmptyCatchBlock
            try {
                service.connectionRestored = true;
                service.resetConnectionState();
            } catch (Exception e) {}
            service.onPlaybackStarted();
        }
    }
}
