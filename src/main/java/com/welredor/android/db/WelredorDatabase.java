/*
 * Opens the database file and hands out its DAOs. Room generates the metric and alias DAOs from
 * the abstract methods, while the event and error DAOs are built on first request and cached. The
 * error table has no entity, so raw SQL creates it along with the file.
 */
package com.welredor.android.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.converters.PropertiesJsonConverter;
import app.events2.EventDao;

import com.welredor.android.common.room.converters.ListIntConverter;
import com.welredor.android.event.db.model.EventEntity;
import com.welredor.android.identify.db.model.AliasEntity;
import com.welredor.android.metrics.db.model.MetricEntity;

import ah.MetricDao;
import database.ErrorDao;
import identify.alias.AliasDaoImpl;

import java.util.Date;

/** The SDK's Room database; the events and errors DAOs are written by hand (app/events2, database.ErrorDao). */
@Database(entities = {EventEntity.class, MetricEntity.class, AliasEntity.class}, version = 1, exportSchema = false)
@TypeConverters({WelredorDatabase.DateConverter.class, ListIntConverter.class, PropertiesJsonConverter.class})
public abstract class WelredorDatabase extends RoomDatabase {
    // Set on first request by the synchronized getters below, so each database instance keeps one
    // of each.
    private EventDao eventDao;
    private ErrorDao errorDao;

    public static WelredorDatabase create(Context context) {
        return Room.databaseBuilder(context, WelredorDatabase.class, "welredor.db")
                .addCallback(new Callback() {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        // Runs only when the file is first created, so the error table is not
                        // added to a database file that already exists.
                        db.execSQL(ErrorDao.CREATE_TABLE);
                    }
                })
                .build();
    }

    public synchronized EventDao eventDao() {
        if (eventDao == null) eventDao = new EventDao(this);
        return eventDao;
    }

    public abstract MetricDao metricDao();

    public synchronized ErrorDao errorDao() {
        if (errorDao == null) errorDao = new ErrorDao(this);
        return errorDao;
    }

    public abstract AliasDaoImpl aliasDao();

    /** The time columns: epoch milliseconds. */
    public static final class DateConverter {
        @TypeConverter
        public static Long toMillis(Date date) {
            return date == null ? null : date.getTime();
        }

        @TypeConverter
        public static Date fromMillis(Long millis) {
            // Null maps to null in both directions, so a nullable time column stays null.
            return millis == null ? null : new Date(millis);
        }
    }
}
