/*
 * A MediaPlayer buffering listener that discards every update, so buffering progress goes
 * unreported.
 */
package app.playback;

import android.media.MediaPlayer;

public final class IdleBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    public IdleBufferingListener() {
    }

    @Override
    public final void onBufferingUpdate(final MediaPlayer player, final int percent) {
        // ignore
    }
}
