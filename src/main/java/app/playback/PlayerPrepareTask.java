package app.playback;

import com.renvolia.framework.player.OnDemandExoPlayer;

public final class PlayerPrepareTask implements Runnable {

    public final OnDemandExoPlayer player;
    public final com.google.android.exoplayer2.source.j_2 source;

    public PlayerPrepareTask(final OnDemandExoPlayer player, final com.google.android.exoplayer2.source.a_2 source) {
        this.player = player;
        this.source = source;
    }

    @Override
    public final void run() {
        if (player.player != null) {
            player.player.d.h0(player.eventListener);
            player.player.k(player.pauseCount <= 0);
            player.player.q0(source);
            player.player.prepare();
        }
    }
}
