/*
 * Runnable chosen by kind: kind 0 throws NullPointerException. Any other kind casts param to z0_2,
 * calls i on its a field with its d and e fields, and always finishes with b(true). An
 * ExoPlaybackException from that work is logged and rethrown unchecked, because run cannot declare
 * a checked exception.
 */
package app.tasks;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.util.Collections;

import z7.z0_2;

public final class ErrorRunnable implements Runnable
{
    public final int kind;
    public final Object target;
    public final Object param;

    public ErrorRunnable(final Object target, final int kind, final Object param)
    {
        this.kind = kind;
        this.target = target;
        this.param = param;
    }

    @Override public final void run()
    {
        if (kind == 0)
        {
            Collections.emptyList();
            throw new NullPointerException();
        }
        else
        {
            final z0_2 w0 = (z0_2)param;
            try
            {
                // The empty block acquires and releases w0's monitor. That waits for any thread
                // currently holding the lock, and it makes that thread's earlier writes visible
                // before the fields are read.
                synchronized (w0)
                {
                }
                try
                {
                    w0.a.i(w0.d, w0.e);
                }
                finally
                {
                    // Runs even when i throws, so b(true) happens on every path out of the call.
                    w0.b(true);
                }
            }
            catch (ExoPlaybackException e)
            {
                ea.p_2.a("Unexpected error delivering message on external thread.", e);
                throw new RuntimeException(e);
            }
        }
    }
}
