/*
 * Runnable chosen by kind: kind 0 throws NullPointerException. Kind 1 calls A(false) on a
 * DashMediaSource. Kind 2 completes a messaging request through d(null) on its b field. Any other
 * kind reads an OnDemandExoPlayer's player and calls t0(1f) on it.
 */
package app.tasks;

import com.google.android.exoplayer2.source.dash.DashMediaSource;

import z7.g1_2;

public final class SeekRunnable implements Runnable
{
    public final int kind;
    public final Object target;

    public SeekRunnable(final Object target, final int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void run()
    {
        switch (kind)
        {
            case 0:
                throw new NullPointerException();
            case 1:
                ((DashMediaSource)target).A(false);
                break;
            // Only the call to d(null) on request.b changes state in this branch.
            case 2:
                final com.google.firebase.messaging.c_2.a_2 request = (com.google.firebase.messaging.c_2.a_2)target;
                request.a.getAction();
                request.b.d(null);
                break;
            default:
                final com.renvolia.framework.player.OnDemandExoPlayer odep = (com.renvolia.framework.player.OnDemandExoPlayer)target;
                // Reads the field once, so the null check and the call below use the same
                // reference.
                final g1_2 p = odep.player;
                if (p != null)
                {
                    if (app.linkedmap.E >= 0f)
                    {
                        p.t0(1f);
                    }
                }
                break;
        }
    }
}
