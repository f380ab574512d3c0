/*
 * Wraps one owner object whose type depends on the entry point. a treats it as a download owner
 * and forwards progress with a derived percentage. apply treats it as a RoomDatabase and calls i.
 * invoke reports the owner's q and r fields to onTracksChanged.
 */
package app.tasks;

import androidx.room.RoomDatabase;

import z7.y0_2;

public final class ProgressListener implements q.a_2, ea.o_2.a_2, da.e_2.a_2
{
    public final Object owner;

    public ProgressListener(final Object owner)
    {
        this.owner = owner;
    }

    @Override
    public final void a(final long requestLength, final long bytesDownloaded, final long percentDownloaded)
    {
        final com.google.android.exoplayer2.offline.d_2 owner = (com.google.android.exoplayer2.offline.d_2)this.owner;
        final com.google.android.exoplayer2.offline.c_2.a_2 ppl = owner.e;
        // Progress is forwarded only when the owner has a listener in e.
        if (ppl != null)
        {
            float percentage = -1.0F;
            // A length of -1 or 0 leaves the percentage at -1, which avoids dividing by zero.
            // Example: 50 bytes of 200 give 50 * 100 / 200 = 25.0.
            if (requestLength != -1L && requestLength != 0L)
            {
                percentage = bytesDownloaded * 100.0F / requestLength;
            }
            ((com.google.android.exoplayer2.offline.b_2.d_2)ppl).b(requestLength, bytesDownloaded, percentage);
        }
    }

    @Override
    public final Object apply(final Object db)
    {
        ((RoomDatabase)owner).i();
        return null;
    }

    @Override
    public final void invoke(final Object listener)
    {
        ((y0_2.b_2)listener).onTracksChanged(((g8.i_2)owner).q, ((g8.i_2)owner).r);
    }
}
