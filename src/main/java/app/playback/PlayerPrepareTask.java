/*
 * A Runnable that attaches the wrapper's listener, sets the media source and prepares the wrapped
 * ExoPlayer; it does nothing if the player has not been created yet.
 */
package app.playback;

import com.google.android.exoplayer2.source.MediaSource;
import com.renvolia.framework.player.OnDemandExoPlayer;

public final class PlayerPrepareTask implements Runnable {

    public final OnDemandExoPlayer player;
    public final MediaSource source;

    public PlayerPrepareTask(final OnDemandExoPlayer player, final MediaSource source) {
        this.player = player;
        this.source = source;
    }

    @Override
    public final void run() {
        if (player.player != null) {
            player.player.addListener(player.playerListener);
            // Autoplay starts only when pauseCount is zero or below; e.g. one outstanding pause
            // (1) prepares the media paused.
            player.player.setPlayWhenReady(player.pauseCount <= 0);
            player.player.setMediaSource(source);
            player.player.prepare();
        }
    }
}
