package com.obleno.core.podcast.internal.rad.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Stand-in for the ad SDK (stubs/; no served package provides it): the measurement session of a podcast URL (times in seconds). */
@Entity(tableName = "sessions")
public class SessionModel {
    @PrimaryKey @NonNull public String url;
    @NonNull public String sessionId;
    public long startTime;
    public long lastActivity;

    public SessionModel(@NonNull String url, @NonNull String sessionId, long startTime, long lastActivity) {
        this.url = url;
        this.sessionId = sessionId;
        this.startTime = startTime;
        this.lastActivity = lastActivity;
    }
}
