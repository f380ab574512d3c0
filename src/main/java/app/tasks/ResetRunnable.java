/*
 * Runnable chosen by kind. Kind 0 resets Room state under two nested locks. Kind 1 calls c on a
 * PlayerControlView. Any other kind tears down a surface holder: listeners are notified, then the
 * SurfaceTexture and Surface are released and both fields are cleared.
 */
package app.tasks;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.google.android.exoplayer2.ui.PlayerControlView;

import java.util.Arrays;

public final class ResetRunnable implements Runnable
{
    public final int kind;
    public final Object target;

    public ResetRunnable(final Object target, final int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void run()
    {
        switch (kind)
        {
            case 0:
            {
                final androidx.room.d_2 r = (androidx.room.d_2)target;
                // Locks the outer object before its h field, so code that takes both locks in the
                // same order cannot deadlock against this.
                synchronized (r)
                {
                    r.f = false;
                    final androidx.room.d_2.b_2 i = r.h;
                    synchronized (i)
                    {
                        // Clears every flag in b and then sets d, under h's lock, so no other
                        // holder of that lock sees a partial reset.
                        Arrays.fill(i.b, false);
                        i.d = true;
                    }
                }
                break;
            }
            case 1:
            {
                ((PlayerControlView)target).c();
                break;
            }
            default:
            {
                final ga.k_2 k = (ga.k_2)target;
                final Surface surface = ((ga.k_2) target).h;
                // Listeners are told only when a Surface existed, and they run before it is
                // released.
                if(surface != null)
                {
                    for (final ga.k_2.b_2 listener : ((ga.k_2) target).a)
                    {
                        listener.i();
                    }
                }
                final SurfaceTexture surface0 = k.g;
                if (surface0 != null)
                {
                    surface0.release();
                }
                if (surface != null)
                {
                    surface.release();
                }
                // Clearing both fields after release means a second run finds nulls and releases
                // nothing twice.
                k.g = null;
                k.h = null;
                break;
            }
        }

    }
}
