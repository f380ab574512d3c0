package app.events2;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

/**
 * Parameters are welredorId, time, then id, and updateWelredorIdAndTime binds them in that
 * order.
 */
public final class UpdateWelredorIdStatement extends SharedSQLiteStatement {
    public UpdateWelredorIdStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // app.tasks.ReusableStatement
    public final String createQuery() {
        return "\n        UPDATE events\n        SET welredorId = ?, time = ?\n        WHERE id = ?\n        ";
    }
}
