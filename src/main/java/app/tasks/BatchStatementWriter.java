/*
 * Base for Room shared SQLite statements that insert rows. A subclass binds a value to the
 * compiled statement, and each method here acquires the shared statement, binds, runs
 * executeInsert and releases the statement in a finally block, so it is returned even when binding
 * or execution throws. execute discards the row id, executeInsert returns it, and insertAll reuses
 * one acquisition for every entity.
 */
package app.tasks;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

import androidx.room.SharedSQLiteStatement;

public abstract class BatchStatementWriter<T> extends SharedSQLiteStatement
{
    public BatchStatementWriter(final RoomDatabase database)
    {
        super(database);
    }

    /**
     * Must set every placeholder for the value, because one statement object is rebound for each
     * value and each entity.
     */
    public abstract void bind(final SupportSQLiteStatement statement, final T value);

    public final void execute(final T value)
    {
        final SupportSQLiteStatement statement = acquire();
        try
        {
            bind(statement, value);
            statement.executeInsert();
        }
        finally
        {
            release(statement);
        }
    }

    public final long executeInsert(final T value)
    {
        final SupportSQLiteStatement statement = acquire();
        try
        {
            bind(statement, value);
            return statement.executeInsert();
        }
        finally
        {
            release(statement);
        }
    }

    public final ArrayList insertAll(final Object[] entities)
    {
        final SupportSQLiteStatement statement = acquire();
        try
        {
            int index = 0;
            // The list is sized to the input, and index++ appends in order, so position i holds
            // the row id for entities[i]. An empty array yields an empty list.
            final ArrayList ids = new ArrayList(entities.length);
            for (final Object entity : entities)
            {
                // Each element is cast to T unchecked, so an element of another type fails only
                // inside bind.
                bind(statement, (T)entity);
                ids.add(index++, statement.executeInsert());
            }
            return ids;
        }
        finally
        {
            release(statement);
        }
    }
}
