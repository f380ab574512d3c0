/*
 * One object that serves four callback interfaces, with payload read differently by each entry
 * point. apply uses kind: with 0 it passes the payload string to A on the given object, and
 * otherwise it reads the given cursor row by row. invoke passes the payload's f field to
 * onPlayerError. d counts down a latch held in payload.
 */
package app.tasks;

import android.database.Cursor;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

import java.util.concurrent.CountDownLatch;

import z7.v0_2;
import z7.y0_2;

public final class CallbackTask implements q.a_2, v7.w_2.a_2, ea.o_2.a_2, yc.a_2
{
    public final Object payload;
    public final int kind;

    public CallbackTask(final Object payload, final int kind)
    {
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final Object apply(final Object db)
    {
        // Any kind other than 0 treats payload as a v7.w_2 and the argument as a Cursor.
        switch (kind)
        {
            case 0:
                ((s1.b_2)db).A((String)payload);
                return null;
            default:
            {
                final v7.w_2 v = (v7.w_2)payload;
                final Cursor c = (Cursor)db;
                // Each row supplies an int id from column 0 and a message from column 1, and each
                // is reported to f with reason MESSAGE_TOO_OLD. An empty cursor reports nothing.
                while (c.moveToNext())
                {
                    final int id = c.getInt(0);
                    final String message = c.getString(1);
                    v.f(id,LogEventDropped.Reason.MESSAGE_TOO_OLD, message);
                }
                return null;
            }
        }
    }

    @Override
    public final void invoke(final Object listener)
    {
        ((y0_2.b_2)listener).onPlayerError(((v0_2)payload).f);
    }

    /**
     * Counting down the latch in payload releases a thread that waits on it once the count reaches
     * zero.
     */
    @Override
    public final Object d(final yc.g_2 task)
    {
        ((CountDownLatch)payload).countDown();
        return null;
    }
}
