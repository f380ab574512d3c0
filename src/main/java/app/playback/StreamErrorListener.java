/*
 * Handles errors from the streaming service's current MediaPlayer by flagging a stop and
 * reconnecting. Error (1, -110) is the exception: it is only logged and reported as handled.
 */
package app.playback;

import android.media.MediaPlayer;

import app.lifecycle.Logger;

import com.renvolia.framework.player.StreamingPlayerService;

public final class StreamErrorListener implements MediaPlayer.OnErrorListener {

    public final StreamingPlayerService playerHolder;

    public StreamErrorListener(final StreamingPlayerService playerHolder) {
        this.playerHolder = playerHolder;
    }

    @Override
    public final boolean onError(final MediaPlayer player, final int what, final int extra) {
        if (player != playerHolder.mediaPlayer) {
            return false;
        }

        Logger.logDebug("onError [" + what + "] with extra [" + extra + ']');

        if (what == 1 && extra == -110) {
            Logger.logDebug("Ignore Error(1,-110)");
            // Returning true marks the error handled, so MediaPlayer does not call the completion
            // listener.
            return true; // handled
        }

        playerHolder.stopRequested = true;
        playerHolder.reconnect();
        return false;
    }
}
