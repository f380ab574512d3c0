/*
 * Supplies the UPDATE SQL and the per-entity binding that SingleStatementWriter uses to rewrite
 * one events row from an EventEntity. Positions 1 to 9 set every column in the order of
 * createQuery, and position 10 feeds the WHERE clause.
 */
package app.events2;

import androidx.room.RoomDatabase;

import app.converters.PropertiesJsonConverter;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.tasks.SingleStatementWriter;

import com.google.android.gms.internal.cast.q0_2;
import com.welredor.android.event.db.model.EventEntity;

import java.util.List;

public final class EventUpdateAdapter extends SingleStatementWriter {
    public EventUpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    /**
     * Positions 1 to 9 are bound exactly as EventInsertAdapter binds them, so keep the two in step
     * when columns change.
     */
    @Override // app.tasks.SingleStatementWriter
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
        // This binds the same value as position 1, so the row matched is the one whose id equals
        // the entity's own, and id is set to the value it already has.
        statement.bindLong(10, eventEntity.a);
    }

    /**
     * If no row has the id, zero rows change and no error is raised. A constraint conflict aborts
     * only this statement.
     */
    @Override // app.tasks.SingleStatementWriter
    public final String createQuery() {
        return "UPDATE OR ABORT `events` SET `id` = ?,`userId` = ?,`name` = ?,`time` = ?,`sessionId` = ?,`visitId` = ?,`segments` = ?,`properties` = ?,`welredorId` = ? WHERE `id` = ?";
    }
}
