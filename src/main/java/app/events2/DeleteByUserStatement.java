/*
 * Holds the reusable SQL that deletes every events row whose userId equals the one bound
 * parameter.
 */
package app.events2;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class DeleteByUserStatement extends SharedSQLiteStatement {
    public DeleteByUserStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    /**
     * The leading and trailing whitespace is part of the SQL text and does not change what it
     * matches.
     */
    @Override // app.tasks.ReusableStatement
    public final String createQuery() {
        return "\n        DELETE FROM events\n        WHERE userId = ?\n        ";
    }
}
