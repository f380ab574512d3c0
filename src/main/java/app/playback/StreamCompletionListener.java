package app.playback;

import android.media.MediaPlayer;

import logging.DebugUtil;

import com.renvolia.framework.player.StreamingPlayerService;

public final class StreamCompletionListener implements MediaPlayer.OnCompletionListener {

    public final StreamingPlayerService playerHolder;

    public StreamCompletionListener(final StreamingPlayerService playerHolder) {
        this.playerHolder = playerHolder;
    }

    @Override
    public final void onCompletion(final MediaPlayer player) {
        if (player != playerHolder.player) {
            return;
        }

        if (!playerHolder.stopRequested) {
            DebugUtil.logDebug("Trying to restart the stream...");
            playerHolder.reconnect();
        }
    }
}
