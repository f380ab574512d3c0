/*
 * A Runnable that releases the wrapped ExoPlayer if one exists; it does not clear the player
 * field.
 */
package app.playback;

import com.renvolia.framework.player.OnDemandExoPlayer;

public final class PlayerReleaseTask implements Runnable {

    public final OnDemandExoPlayer player;

    public PlayerReleaseTask(final OnDemandExoPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.player != null) {
            player.player.release();
        }
    }
}
