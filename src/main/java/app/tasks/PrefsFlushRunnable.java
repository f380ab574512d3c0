/*
 * Runnable chosen by kind: kind 0 throws NullPointerException. Any other kind writes a token
 * collection into SharedPreferences as one joined string.
 */
package app.tasks;

import android.content.SharedPreferences;

import java.util.Collections;

import tf.c0_2;

public final class PrefsFlushRunnable implements Runnable
{
    public final int kind;
    public final Object target;

    public PrefsFlushRunnable(final Object target, final int kind)
    {
        this.kind = kind;
        this.target = target;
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
            final c0_2 sp = (c0_2)target;
            // Holds the collection's lock while iterating, so other code that locks the same
            // collection cannot change it mid-join.
            synchronized (sp.d)
            {
                final SharedPreferences.Editor editor = sp.a.edit();
                final String key = sp.b;
                final StringBuilder sb = new StringBuilder();
                // A separator follows every token, including the last one. Example: tokens a and b
                // with separator "," give "a,b,". An empty collection gives "".
                for (final String token : sp.d) sb.append(token).append(sp.c);
                // commit writes synchronously and blocks until the write finishes, so the stored
                // string is written before run returns.
                editor.putString(key, sb.toString()).commit();
            }
        }
    }
}
