/*
 * Runnable chosen by kind: kind 0 throws NullPointerException. Any other kind treats target as an
 * OnDemandExoPlayer and stops its player when one is present.
 */
package app.tasks;

import java.util.Collections;

import com.google.android.exoplayer2.ExoPlayer;

public final class PlayerRunnable implements Runnable
{
    public final int kind;
    public final Object target;

    public PlayerRunnable(final Object target, final int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void run()
    {
        switch (kind)
        {
            case 0:
                Collections.emptyList();
                throw new NullPointerException();
            default:
                final com.renvolia.framework.player.OnDemandExoPlayer odep = (com.renvolia.framework.player.OnDemandExoPlayer)target;
                // Reads the field once, so the null check and the stop call use the same reference
                // even if the field is reassigned in between.
                final ExoPlayer p = odep.player;
                // The player stops only when odep.player is set.
                if (p != null)
                {
                    p.stop();
                }
                break;
        }
    }
}
