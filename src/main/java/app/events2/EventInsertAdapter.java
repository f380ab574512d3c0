/*
 * Supplies the INSERT SQL and the per-entity binding that BatchStatementWriter uses to write
 * EventEntity rows. EventDao.insertTrimmed calls its insertAll inside a transaction. Each
 * parameter position in bind matches the column list in createQuery, so adding or reordering a
 * column means changing both together.
 */
package app.events2;

import androidx.room.RoomDatabase;

import app.converters.PropertiesJsonConverter;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.tasks.BatchStatementWriter;

import com.google.android.gms.internal.cast.q0_2;
import com.welredor.android.event.db.model.EventEntity;

import java.util.List;

public final class EventInsertAdapter extends BatchStatementWriter {
    public EventInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    /**
     * Nullable strings bind NULL explicitly. Positions 4, 7 and 8 are always bound from converted
     * values: bindLong for the time, bindString for segments and properties.
     */
    @Override // app.tasks.BatchStatementWriter
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        EventEntity eventEntity = (EventEntity) obj;
        statement.bindLong(1, eventEntity.a);
        String str = eventEntity.b;
        if (str == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str);
        }
        String str2 = eventEntity.c;
        if (str2 == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, str2);
        }
        statement.bindLong(4, q0_2.j(eventEntity.d));
        String str3 = eventEntity.e;
        if (str3 == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, str3);
        }
        String str4 = eventEntity.f;
        if (str4 == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, str4);
        }
        List list = eventEntity.g;
        statement.bindString(7, androidx.room.util.StringUtil.joinIntoString(list));
        statement.bindString(8, PropertiesJsonConverter.encode(eventEntity.h));
        String str5 = eventEntity.i;
        if (str5 == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, str5);
        }
    }

    /**
     * nullif(?, 0) stores NULL instead of a bound 0 for id. INSERT OR ABORT stops the statement on
     * a constraint conflict and backs out that statement's changes.
     */
    @Override // app.tasks.BatchStatementWriter
    public final String createQuery() {
        return "INSERT OR ABORT INTO `events` (`id`,`userId`,`name`,`time`,`sessionId`,`visitId`,`segments`,`properties`,`welredorId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
    }
}
