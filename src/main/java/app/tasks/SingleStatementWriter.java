/*
 * Base for Room shared statements that update or delete rows. A subclass binds a value to the
 * compiled statement, and executeCount acquires the statement, binds, runs it and returns the
 * number of affected rows. The finally block releases the statement even when binding or execution
 * throws.
 */
package app.tasks;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.SharedSQLiteStatement;

public abstract class SingleStatementWriter<T> extends SharedSQLiteStatement
{
    public SingleStatementWriter(final RoomDatabase database)
    {
        super(database);
    }

    public abstract void bind(final SupportSQLiteStatement statement, final T value);

    public final int executeCount(final T value)
    {
        final SupportSQLiteStatement statement = acquire();
        try
        {
            bind(statement, value);
            // Returns the count of rows changed, which is 0 when nothing matched.
            return statement.executeUpdateDelete();
        }
        finally
        {
            release(statement);
        }
    }
}
