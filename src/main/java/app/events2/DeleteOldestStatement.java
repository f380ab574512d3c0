/*
 * Holds the SQL that deletes the N events rows with the smallest time, with N bound to the LIMIT
 * placeholder. EventDao.deleteOldest binds N, runs it in a transaction and releases the statement.
 */
package app.events2;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class DeleteOldestStatement extends SharedSQLiteStatement {
    public DeleteOldestStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // app.tasks.ReusableStatement
    public final String createQuery() {
        return "\n        DELETE FROM events\n        WHERE id IN ( SELECT id\n                      FROM events\n                      ORDER BY time ASC\n                      LIMIT ?)\n    ";
    }
}
