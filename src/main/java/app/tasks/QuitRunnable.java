/*
 * Runnable chosen by kind: kind 0 throws NullPointerException. Kind 1 quits a HandlerThread's
 * looper. Any higher kind calls b(false) on a Firebase installations object.
 */
package app.tasks;

import android.os.HandlerThread;

import java.util.Collections;

public final class QuitRunnable implements Runnable
{
    public final int kind;
    public final Object target;

    public QuitRunnable(final Object target, final int kind)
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
            // quit ends the thread's looper, so messages still queued on it are not processed.
            case 1:
                ((HandlerThread)target).quit();
                break;
            // Reached by every kind above 1.
            default:
                ((com.google.firebase.installations.a_2)target).b(false);
                break;
        }
    }
}
