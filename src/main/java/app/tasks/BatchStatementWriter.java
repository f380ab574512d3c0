package app.tasks;

import androidx.room.RoomDatabase;

import java.util.ArrayList;

import app.tasks.w_2;

public abstract class BatchStatementWriter<T> extends w_2
{
    public BatchStatementWriter(final RoomDatabase database)
    {
        super(database);
    }

    public abstract void bind(final s1.f_2 statement, final T value);

    /**
     * The statement is released through c even when bind or k0 throws. The result of k0 is
     * discarded.
     */
    public final void execute(final T value)
    {
        final s1.f_2 statement = a();
        try
        {
            bind(statement, value);
            statement.k0();
        }
        finally
        {
            c(statement);
        }
    }

    public final long executeInsert(final T value)
    {
        final s1.f_2 statement = a();
        try
        {
            bind(statement, value);
            return statement.k0();
        }
        finally
        {
            c(statement);
        }
    }

    /**
     * One statement is rebound before each k0. ids holds one result per entity, in input order,
     * and an empty array gives an empty list.
     */
    public final ArrayList insertAll(final Object[] entities)
    {
        final s1.f_2 statement = a();
        try
        {
            // A null array throws inside the try, so the statement is still released.
            int index = 0;
            final ArrayList ids = new ArrayList(entities.length);
            for (final Object entity : entities)
            {
                bind(statement, (T)entity);
                ids.add(index++, statement.k0());
            }
            return ids;
        }
        finally
        {
            c(statement);
        }
    }
}
