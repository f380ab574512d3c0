package com.welredor.android.event.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One tracked event (table events). welredorId is 'UNPUBLISHED' until the server takes it, then the
 * server's id, or 'INVALID' when the server refused its batch.
 */
@Entity(tableName = "events")
public final class EventEntity {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public final long a;
    @ColumnInfo(name = "userId")
    public final String b;
    @ColumnInfo(name = "name")
    public final String c;
    @ColumnInfo(name = "time")
    public final Date d;
    @ColumnInfo(name = "sessionId")
    public final String e;
    @ColumnInfo(name = "visitId")
    public final String f;
    @ColumnInfo(name = "segments")
    public final List<Integer> g;
    @ColumnInfo(name = "properties")
    public final Map<String, Object> h;
    @ColumnInfo(name = "welredorId")
    public final String i;

    public EventEntity(long a, String b, String c, Date d, String e, String f, List<Integer> g, Map<String, Object> h, String i) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
    }
}
