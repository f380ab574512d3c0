package app.tasks;

import androidx.room.RoomDatabase;

import app.tasks.w_2;

public abstract class SingleStatementWriter<T> extends w_2
{
    public SingleStatementWriter(final RoomDatabase database)
    {
        super(database);
    }

    public abstract void bind(final s1.f_2 statement, final T value);

    /**
     * The statement always goes back through c in finally, even when bind or E throws. Returns E's
     * int result.
     */
    public final int executeCount(final T value)
    {
        final s1.f_2 statement = a();
        try
        {
            bind(statement, value);
            return statement.E();
        }
        finally
        {
            c(statement);
        }
    }
}
