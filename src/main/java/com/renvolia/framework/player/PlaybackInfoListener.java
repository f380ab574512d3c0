/*
 * Turns a MediaPlayer's buffering-start and buffering-end info events into state changes on the
 * owning StreamingPlayerService. Each event notifies the optional state listener, broadcasts
 * BUFFERING or PLAYING, marks the connection as restored and calls the service's matching hook.
 * Buffering start stamps a time in the service, and buffering end adds the elapsed interval to the
 * service's bufferingTime.
 */
package com.renvolia.framework.player;

import android.media.MediaPlayer;

/**
 * OnInfoListener
 */
public final class PlaybackInfoListener implements MediaPlayer.OnInfoListener {

    public final StreamingPlayerService service;

    /**
     * constructor
     * @param streamingPlayerService StreamingPlayerService
     */
    public PlaybackInfoListener(StreamingPlayerService streamingPlayerService) {
        this.service = streamingPlayerService;
    }

    @SuppressWarnings("MagicConstant")
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            service.bufferingStartTime = System.currentTimeMillis();
            if (service.playerStateListener != null)
                service.playerStateListener.onStateChanged(StreamingApplication.PlayerState.BUFFERING);
            service.broadcastState(StreamingApplication.PlayerState.BUFFERING, null);
            service.connectionRestored = true;
            service.resetConnectionState();
            service.onBufferingStarted();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // Adds to the total rather than replacing it: a start at 10000 ms and an end at 10800
            // ms adds 800 ms. StreamingPlayerService.update later uses this total as the metadata
            // delay.
            service.bufferingTime += System.currentTimeMillis() - service.bufferingStartTime;
            if (service.playerStateListener != null)
                service.playerStateListener.onStateChanged(StreamingApplication.PlayerState.PLAYING);
            service.broadcastState(StreamingApplication.PlayerState.PLAYING, null);
            service.connectionRestored = true;
            service.resetConnectionState();
            service.onPlaybackStarted();
        }
        return false;
    }
}
