/*
 * Runnable chosen by kind: kind 0 throws NullPointerException. Any other kind casts target to u7.r
 * and passes a new u7.q_2 built from it to b on its d field.
 */
package app.tasks;

import java.util.Collections;

public final class DelayRunnable implements Runnable
{
    public final int kind;
    public final Object target;

    public DelayRunnable(final Object target, final int kind)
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
            // Every kind except 0 takes this branch.
            default:
                final u7.r slt = (u7.r)target;
                slt.d.b(new u7.q_2(slt));
                break;
        }
    }
}
