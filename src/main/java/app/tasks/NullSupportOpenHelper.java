/*
 * Implements the open-helper and database interfaces with methods that throw NullPointerException
 * whenever they are called. The only exception is a, which returns null. The nested database's
 * close throws in the same way.
 */
package app.tasks;

import java.io.IOException;

import app.tasks.f_2;

public final class NullSupportOpenHelper implements s1.c_2, f_2
{
    /**
     * Every call to close on this database throws NullPointerException.
     */
    public static final class NullSupportDatabase implements s1.b_2
    {
        @Override
        public final void close() throws IOException
        {
            throw new NullPointerException();
        }
    }

    @Override
    public final String getDatabaseName()
    {
        throw new NullPointerException();
    }

    @Override
    public final void setWriteAheadLoggingEnabled(final boolean enabled)
    {
        throw new NullPointerException();
    }

    /**
     * The one method here that returns instead of throwing.
     */
    @Override
    public final s1.c_2 a() { return null; }

    @Override
    public final s1.b_2 getWritableDatabase()
    {
        throw new NullPointerException();
    }

    @Override
    public final void close()
    {
        throw new NullPointerException();
    }
}
