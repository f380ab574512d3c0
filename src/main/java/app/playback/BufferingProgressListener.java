/*
 * Forwards each MediaPlayer buffering percentage to the progress callback in the shared
 * ProgressHolder, if one is set, and then records it in the holder.
 */
package app.playback;

import android.media.MediaPlayer;

import com.renvolia.framework.player.ProgressHolder;

public final class BufferingProgressListener implements MediaPlayer.OnBufferingUpdateListener {

    public final ProgressHolder progressHolder;

    public BufferingProgressListener(final ProgressHolder progressHolder) {
        this.progressHolder = progressHolder;
    }

    @Override
    public final void onBufferingUpdate(final MediaPlayer player, final int percent) {
        final PlaybackProgressCallback callback = progressHolder.callback;
        if (callback != null) {
            callback.onBufferPercent(percent);
        }

        // The holder keeps the latest percentage whether or not a callback was registered.
        progressHolder.bufferPercent = percent;
    }
}
