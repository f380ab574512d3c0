/*
 * Runs one deferred action on target, chosen by kind: 0 calls updatePlayingIndicator on a
 * TrackViewHolder, 1 calls b(null) on a DefaultDrmSession, 2 calls q on it, and any other value
 * calls t0(1.0f) on an ExoStreamPlayer's exoPlayer. The target's type must match its kind, or the
 * cast throws ClassCastException.
 */
package app.home;

import com.google.android.exoplayer2.drm.DefaultDrmSession;
import com.renvolia.framework.player.ExoStreamPlayer;

import z7.g1_2;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    ExoStreamPlayer exoStreamPlayer = (ExoStreamPlayer)this.target;
                    g1_2 exoPlayer = exoStreamPlayer.exoPlayer;
                    // When the player has no exoPlayer, the run does nothing.
                    if (exoPlayer != null) {
                        exoPlayer.t0(1.0f);
                    }
                    return;
                }
                ((j9.k_2) (j9.n_2.a_2)this.target).q();
                return;
            }
            DefaultDrmSession defaultDrmSession = (DefaultDrmSession)this.target;
            defaultDrmSession.b(null);
            return;
        }
        ((TrackViewHolder)this.target).updatePlayingIndicator();
    }
}
