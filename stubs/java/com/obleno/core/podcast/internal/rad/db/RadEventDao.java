package com.obleno.core.podcast.internal.rad.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/** Stand-in for the ad SDK (stubs/; no served package provides it): the queries of the podcast-measurement store. */
@Dao
public interface RadEventDao {
    @Query("DELETE FROM events")
    void clearEvents();

    @Query("DELETE FROM sessions")
    void clearSessions();

    /** Events older than a week. */
    @Query("DELETE FROM events WHERE createdAt < strftime('%s', 'now') - 604800")
    void deleteOldEvents();

    @Query("DELETE FROM events WHERE id IN (:ids)")
    void deleteEvents(List<Long> ids);

    @Query("UPDATE timestamps SET value = :value WHERE name = :key")
    void updateTimestamp(String key, long value);

    @Query("INSERT OR IGNORE INTO timestamps (name, value) VALUES (:key, :value)")
    void insertTimestamp(String key, long value);

    @Query("SELECT * FROM sessions WHERE url = :url")
    SessionModel getSessionByUrl(String url);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSession(SessionModel session);

    @Update
    void updateSession(SessionModel session);

    @Query("SELECT DISTINCT url FROM events")
    List<String> getTrackingUrls();

    @Query("SELECT * FROM events WHERE url = :url ORDER BY id LIMIT :limit")
    List<EventModel> getEventsForUrl(int limit, String url);

    @Update
    void updateEvent(EventModel event);

    @Insert
    void insertEvent(EventModel event);
}
