package com.obleno.core.podcast.internal.rad.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/** Stand-in for the ad SDK (stubs/; no served package provides it): the Room store of podcast-measurement events, sessions and times. */
@Database(entities = {EventModel.class, SessionModel.class, TimestampModel.class}, version = 1, exportSchema = false)
public abstract class RadEventDatabase extends RoomDatabase {
    public abstract RadEventDao dao();
}
