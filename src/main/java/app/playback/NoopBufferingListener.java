/*
 * A buffering listener with an empty callback: the percentages MediaPlayer reports are dropped.
 */
package app.playback;

import android.media.MediaPlayer;

public final class NoopBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    public NoopBufferingListener() {
    }

    @Override
    public final void onBufferingUpdate(final MediaPlayer player, final int percent) {
        // ignore
    }
}
