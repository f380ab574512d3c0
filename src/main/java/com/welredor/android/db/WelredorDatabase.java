package com.welredor.android.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import app.converters.PropertiesJsonConverter;
import app.events2.EventDao;

import com.welredor.android.common.room.converters.ListIntConverter;
import com.welredor.android.event.db.model.EventEntity;
import com.welredor.android.metrics.db.model.MetricEntity;

import ah.MetricDao;

import java.util.Date;

/** The SDK's Room database; its DAOs are written by hand (app/events2). */
@Database(entities = {EventEntity.class, MetricEntity.class}, version = 1, exportSchema = false)
@TypeConverters({WelredorDatabase.DateConverter.class, ListIntConverter.class, PropertiesJsonConverter.class})
public abstract class WelredorDatabase extends RoomDatabase {
    private EventDao eventDao;

    public static WelredorDatabase create(Context context) {
        return Room.databaseBuilder(context, WelredorDatabase.class, "welredor.db").build();
    }

    public synchronized EventDao eventDao() {
        if (eventDao == null) eventDao = new EventDao(this);
        return eventDao;
    }

    public abstract MetricDao metricDao();

    /** The time columns: epoch milliseconds. */
    public static final class DateConverter {
        @TypeConverter
        public static Long toMillis(Date date) {
            return date == null ? null : date.getTime();
        }

        @TypeConverter
        public static Date fromMillis(Long millis) {
            return millis == null ? null : new Date(millis);
        }
    }
}
