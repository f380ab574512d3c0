/*
 * Handles errors from the on-demand service's current MediaPlayer by logging them, dropping the
 * prepared player reference, releasing the player and playing the current item again.
 */
package app.playback;

import android.media.MediaPlayer;

import app.lifecycle.Logger;

import com.renvolia.framework.player.OnDemandServiceBinder;

public final class OnDemandErrorListener implements MediaPlayer.OnErrorListener {

    public final OnDemandServiceBinder service;

    public OnDemandErrorListener(final OnDemandServiceBinder service) {
        this.service = service;
    }

    @Override
    public final boolean onError(final MediaPlayer player, final int what, final int extra) {
        if (player != service.mediaPlayer) {
            // Errors from any other player instance are passed over untouched.
            return false; // not for us
        }

        Logger.logDebug("onError [" + what + "] with extra [" + extra + ']');

        service.preparedPlayer = null;
        service.releasePlayer();
        service.playCurrent();

        // Returning false reports the error as unhandled, so MediaPlayer also calls its completion
        // listener.
        return false;
    }
}
