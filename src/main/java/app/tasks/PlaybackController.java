/*
 * Wraps a query from Room's shared RoomSQLiteQuery pool and forwards binding, the SQL and the
 * argument count to it. Callers acquire a query, bind its arguments, run it, then release it so it
 * goes back to the pool.
 */
package app.tasks;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/** A pooled Room query (RoomSQLiteQuery) under the name the hand-written DAOs use: argument count first, then the SQL. */
public final class PlaybackController implements SupportSQLiteQuery {
    private final RoomSQLiteQuery query;

    private PlaybackController(RoomSQLiteQuery query) {
        this.query = query;
    }

    public static PlaybackController acquire(int argCount, String sql) {
        // The parameter order is swapped here: this method takes the argument count first, while
        // Room takes the SQL first.
        return new PlaybackController(RoomSQLiteQuery.acquire(sql, argCount));
    }

    /**
     * Indexes are 1-based, as in SQLite.
     */
    public void bindNull(int index) {
        query.bindNull(index);
    }

    public void bindString(int index, String value) {
        query.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        query.bindLong(index, value);
    }

    public void release() {
        query.release();
    }

    @Override
    public String getSql() {
        return query.getSql();
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        query.bindTo(statement);
    }

    @Override
    public int getArgCount() {
        return query.getArgCount();
    }
}
