/*
 * A Runnable that seeks the wrapped ExoPlayer to a position in milliseconds. It first re-applies
 * play-when-ready, so playback continues after the seek only if play was requested and the player
 * is not paused.
 */
package app.playback;

import com.renvolia.framework.player.OnDemandExoPlayer;

public final class PlayerSeekTask implements Runnable {

    public final OnDemandExoPlayer player;
    public final int position;

    public PlayerSeekTask(final OnDemandExoPlayer player, final int position) {
        this.player = player;
        this.position = position;
    }

    @Override
    public final void run() {
        if (player.player != null) {
            player.player.setPlayWhenReady(player.playRequested && !player.paused);
            player.player.seekTo(position);
        }
    }
}
