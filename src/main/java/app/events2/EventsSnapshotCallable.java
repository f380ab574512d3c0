/*
 * Turns each row of the held query into an EventEntity and returns the rows as a list in the order
 * the cursor gives them. The whole read runs inside one transaction on the DAO's database. The
 * cursor is closed in an inner finally, before the outer one ends the transaction. The query
 * holder is released only from finalize, so repeated calls reuse the same bound query.
 */
package app.events2;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.welredor.android.common.room.converters.ListIntConverter;
import com.welredor.android.event.db.model.EventEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.converters.PropertiesJsonConverter;
import app.db.CursorColumns;
import app.db.DbQueries;
import app.tasks.PlaybackController;

public final class EventsSnapshotCallable implements Callable<List<EventEntity>> {
    public final EventDao dao;
    public final PlaybackController query;

    public EventsSnapshotCallable(EventDao eventDao, PlaybackController playbackController) {
        this.dao = eventDao;
        this.query = playbackController;
    }

    /**
     * call never releases the holder, so this collection-time hook is where the query is released.
     */
    @Override
    public final void finalize() {
        this.query.release();
    }

    @Override // java.util.concurrent.Callable
    public final List<EventEntity> call() throws Exception {
        EventEntity eventEntity;
        RoomDatabase roomDatabase = this.dao.database;
        // The transaction is committed only if every row maps. An exception while reading or
        // decoding leaves it unmarked and propagates out of call.
        roomDatabase.beginTransaction();
        try {
            Cursor cursor = DbQueries.query(roomDatabase, this.query, false);
            try {
                // Name lookup keeps the mapping correct however SELECT * orders the columns.
                int idIndex = CursorColumns.columnIndex(cursor, "id");
                int userIdIndex = CursorColumns.columnIndex(cursor, "userId");
                int nameIndex = CursorColumns.columnIndex(cursor, "name");
                int timeIndex = CursorColumns.columnIndex(cursor, "time");
                int sessionIdIndex = CursorColumns.columnIndex(cursor, "sessionId");
                int visitIdIndex = CursorColumns.columnIndex(cursor, "visitId");
                int segmentsIndex = CursorColumns.columnIndex(cursor, "segments");
                int propertiesIndex = CursorColumns.columnIndex(cursor, "properties");
                int welredorIdIndex = CursorColumns.columnIndex(cursor, "welredorId");
                // Pre-sized to getCount(). Zero rows yield an empty list.
                ArrayList arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idIndex);
                    String userId = cursor.getString(userIdIndex);
                    String name = cursor.getString(nameIndex);
                    // time holds epoch milliseconds; for example, 60000 becomes a Date one minute
                    // after the epoch.
                    long timeMillis = cursor.getLong(timeIndex);
                    Date date = new Date(timeMillis);
                    String sessionId = cursor.getString(sessionIdIndex);
                    String visitId = cursor.getString(visitIdIndex);
                    List<Integer> segments = ListIntConverter.a(cursor.getString(segmentsIndex));
                    Map<String, Object> properties = PropertiesJsonConverter.decode(cursor.getString(propertiesIndex));
                    String welredorId = cursor.getString(welredorIdIndex);
                    eventEntity = new EventEntity(id, userId, name, date, sessionId, visitId, segments, properties, welredorId);
                    arrayList.add(eventEntity);
                }
                this.dao.database.setTransactionSuccessful();
                return arrayList;
            } finally {
                // The cursor is closed first, then the transaction ends in the outer finally.
                cursor.close();
            }
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
