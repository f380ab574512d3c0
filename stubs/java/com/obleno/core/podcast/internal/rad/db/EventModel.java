package com.obleno.core.podcast.internal.rad.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK (stubs/; no served package provides it): one stored podcast-measurement (RAD) event: its session, the tracking URL it goes to,
 * its type and time, the session's parameters (data, JSON) and its own parameters (eventData, JSON).
 * timestamp is the time of the event, or of its last upload batch.
 */
@Entity(tableName = "events")
public class EventModel {
    @PrimaryKey(autoGenerate = true)
    public long id;
    @NonNull public String sessionId;
    @NonNull public String url;
    @NonNull public String eventType;
    public long timestamp;
    @NonNull public String data;
    @NonNull public String eventData;
    public long createdAt;

    public EventModel(long id, @NonNull String sessionId, @NonNull String url, @NonNull String eventType, long timestamp,
            @NonNull String data, @NonNull String eventData, long createdAt) {
        this.id = id;
        this.sessionId = sessionId;
        this.url = url;
        this.eventType = eventType;
        this.timestamp = timestamp;
        this.data = data;
        this.eventData = eventData;
        this.createdAt = createdAt != 0 ? createdAt : timestamp;
    }

    /** The event as uploaded: its type, time and own parameters. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("eventType", eventType);
        map.put("timestamp", createdAt);
        try {
            JSONObject params = new JSONObject(eventData);
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, params.get(key));
            }
        } catch (JSONException ignored) { }
        return map;
    }
}
