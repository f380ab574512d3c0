/*
 * Only logs when the advert player has finished preparing; it starts no playback and changes no
 * state.
 */
package app.player;

import android.media.MediaPlayer;

import app.lifecycle.Logger;

public final class AdvertPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        Logger.logVerbose("onPrepared()");
    }
}
