/*
 * Gives Room-backed access to the events table. Writes go through two entity adapters and three
 * shared statements, all built once per DAO. Reads either run at once on the calling thread or are
 * wrapped in callables that read and transact on this DAO's database. A limited insert counts the
 * rows, deletes the oldest excess and then inserts, all inside one outer transaction. Every write
 * here runs between beginTransaction, setTransactionSuccessful and endTransaction, so a write that
 * throws is not committed.
 */
package app.events2;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.util.StringUtil;
import app.db.DbQueries;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.tasks.CallableSingleOnSubscribe;
import app.tasks.PlaybackController;
import app.tasks.RxQuerySupport;

import com.google.android.gms.internal.cast.q0_2;
import com.welredor.android.event.db.model.EventEntity;

import io.reactivex.internal.operators.single.SingleCreate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class EventDao extends EventDaoBase {
    /**
     * Also read directly by the callables, which begin and end their own transactions on it.
     */
    public final RoomDatabase database;
    public final DeleteByUserStatement deleteByUserStatement;
    public final DeleteOldestStatement deleteOldestStatement;
    public final EventInsertAdapter insertAdapter;
    public final EventUpdateAdapter updateAdapter;
    public final UpdateWelredorIdStatement updateWelredorIdStatement;

    /**
     * Each SharedSQLiteStatement keeps its compiled SQL between acquire and release, so each
     * delete or update call reuses the statement instead of recompiling it.
     */
    public EventDao(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EventInsertAdapter(roomDatabase);
        this.updateAdapter = new EventUpdateAdapter(roomDatabase);
        this.deleteByUserStatement = new DeleteByUserStatement(roomDatabase);
        this.updateWelredorIdStatement = new UpdateWelredorIdStatement(roomDatabase);
        this.deleteOldestStatement = new DeleteOldestStatement(roomDatabase);
    }

    /**
     * Returns the sum of rows deleted over all chunks. For example, 1201 ids give chunks of 500,
     * 500 and 201, which means three statements, each committed in its own transaction. If the
     * third fails, the first 1000 deletions stay unless the caller holds an outer transaction. An
     * empty list runs nothing and returns 0.
     */
    public static int deleteByIds(EventDao eventDao, List list) {
        // ids are deleted in chunks of 500 per statement
        Iterator iterator = kotlin.collections.CollectionsKt.chunked(list, 500).iterator();
        int deleted = 0;
        while (iterator.hasNext()) {
            List chunk = (List) iterator.next();
            RoomDatabase roomDatabase = eventDao.database;
            roomDatabase.assertNotMainThread();
            // The SQL is rebuilt for each chunk because the placeholder count must equal the chunk
            // size; for example, 3 ids give IN (?,?,?).
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            sb.append("        DELETE FROM events");
            sb.append("\n");
            sb.append("        WHERE id IN (");
            StringUtil.appendPlaceholders(sb, chunk.size());
            sb.append(")");
            sb.append("\n");
            sb.append("        ");
            String sql = sb.toString();
            SupportSQLiteStatement statement = roomDatabase.compileStatement(sql);
            // Bind indexes start at 1. A null id binds NULL, which IN (...) never matches, so it
            // deletes nothing.
            int index = 1;
            for (Long l : (List<Long>) chunk) {
                if (l == null) {
                    statement.bindNull(index);
                } else {
                    statement.bindLong(index, l.longValue());
                }
                index++;
            }
            RoomDatabase roomDatabase2 = eventDao.database;
            roomDatabase2.beginTransaction();
            try {
                int count = statement.executeUpdateDelete();
                roomDatabase2.setTransactionSuccessful();
                deleted += count;
            } finally {
                roomDatabase2.endTransaction();
            }
        }
        return deleted;
    }

    /**
     * Example: with limit 100, 95 rows stored and 10 new rows, excess is 5, so the five oldest
     * rows by time go and the table ends at 100. When excess is zero or below, nothing is deleted.
     * Only stored rows can be deleted, so if the batch alone is larger than limit, the table ends
     * above limit.
     */
    public static ArrayList insertTrimmed(EventDao eventDao, int limit, EventEntity[] eventEntityArr) {
        // drops the oldest events so the table stays within the limit
        int excess = (eventEntityArr.length + eventDao.countEvents()) - limit;
        if (excess > 0) {
            eventDao.deleteOldest(excess);
        }
        EventEntity[] copyOf = Arrays.copyOf(eventEntityArr, eventEntityArr.length);
        EventInsertAdapter eventInsertAdapter = eventDao.insertAdapter;
        RoomDatabase roomDatabase = eventDao.database;
        roomDatabase.assertNotMainThread();
        // When called from insertWithLimit, this transaction nests inside that one, and the count
        // and delete above already ran in the outer transaction.
        roomDatabase.beginTransaction();
        try {
            ArrayList insertAll = eventInsertAdapter.insertAll(copyOf);
            roomDatabase.setTransactionSuccessful();
            return insertAll;
        } finally {
            roomDatabase.endTransaction();
        }
    }

    /**
     * If the count, the delete or the insert throws, setTransactionSuccessful is skipped here, so
     * the deletion rolls back together with the failed insert.
     */
    @Override
    public final ArrayList insertWithLimit(int limit, EventEntity... eventEntityArr) {
        ArrayList insertTrimmed;
        RoomDatabase roomDatabase = this.database;
        roomDatabase.beginTransaction();
        try {
            insertTrimmed = insertTrimmed(this, limit, eventEntityArr);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
        return insertTrimmed;
    }

    /**
     * Only rows whose welredorId is not 'INVALID' are returned, oldest time first. A null userId
     * binds NULL, and userId = NULL matches no row, so the list is empty.
     */
    @Override
    public final SingleCreate getEventsForUser(String userId) {
        PlaybackController query = PlaybackController.acquire(1, "\n        SELECT * from events\n        WHERE userId = ?\n        AND welredorId != 'INVALID'\n        ORDER BY time ASC\n        ");
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        // The callable releases this holder only in its finalize, so the bound userId stays usable
        // for every run of call.
        EventsByUserCallable callable = new EventsByUserCallable(this, query);
        // reads the Rx support holder before the single is built
        Object support = RxQuerySupport.INSTANCE;
        CallableSingleOnSubscribe onSubscribe = new CallableSingleOnSubscribe(callable);
        return new SingleCreate<>(onSubscribe);
    }

    /**
     * Bind order must match UpdateWelredorIdStatement: welredorId, then time, then id. The
     * statement goes back in finally even if the update throws.
     */
    @Override
    public final void updateWelredorIdAndTime(long id, Date date, String welredorId) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        SupportSQLiteStatement statement = this.updateWelredorIdStatement.acquire();
        if (welredorId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, welredorId);
        }
        statement.bindLong(2, q0_2.j(date));
        statement.bindLong(3, id);
        roomDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
            this.updateWelredorIdStatement.release(statement);
        }
    }

    /**
     * count(*) with no GROUP BY always yields exactly one row, so the 0 default is reached only if
     * moveToFirst fails. The holder is released after the cursor closes.
     */
    public final int countEvents() {
        PlaybackController query = PlaybackController.acquire(0, "\n        SELECT count(*) from events\n        ");
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        Cursor cursor = DbQueries.query(roomDatabase, query, false);
        try {
            int count = 0;
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            return count;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Binds count into the LIMIT of the time-ordered subquery and returns how many rows were
     * removed. A count of 0 removes nothing. In SQLite a negative LIMIT means no limit, so a
     * negative count would remove every row; insertTrimmed passes only positive values.
     */
    public final int deleteOldest(int count) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        SupportSQLiteStatement statement = this.deleteOldestStatement.acquire();
        statement.bindLong(1, count);
        roomDatabase.beginTransaction();
        try {
            int deleted = statement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
            return deleted;
        } finally {
            roomDatabase.endTransaction();
            this.deleteOldestStatement.release(statement);
        }
    }
}
