package app.tasks;

import java.util.Collections;

import z7.g1_2;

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
            // kind 0 always ends in NullPointerException.
            case 0:
                Collections.emptyList();
                throw new NullPointerException();
            default:
                final com.renvolia.framework.player.OnDemandExoPlayer odep = (com.renvolia.framework.player.OnDemandExoPlayer)target;
                final g1_2 p = odep.player;
                // The call runs only when odep.player is set. p itself is not passed to it.
                if (p != null)
                {
                    app.linkedmap.B(false);
                }
                break;
        }
    }
}
