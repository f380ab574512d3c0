/*
 * When the streaming service's current MediaPlayer completes, reconnects the stream unless a stop
 * was requested; completions from other player instances are ignored.
 */
package app.playback;

import android.media.MediaPlayer;

import app.lifecycle.Logger;

import com.renvolia.framework.player.StreamingPlayerService;

public final class StreamCompletionListener implements MediaPlayer.OnCompletionListener {

    public final StreamingPlayerService playerHolder;

    public StreamCompletionListener(final StreamingPlayerService playerHolder) {
        this.playerHolder = playerHolder;
    }

    @Override
    public final void onCompletion(final MediaPlayer player) {
        if (player != playerHolder.mediaPlayer) {
            return;
        }

        // The error listener sets stopRequested before its own reconnect and returns false, which
        // makes MediaPlayer call this listener next; while the flag is still set, that completion
        // does not reconnect a second time.
        if (!playerHolder.stopRequested) {
            Logger.logDebug("Trying to restart the stream...");
            playerHolder.reconnect();
        }
    }
}
