package com.obleno.core.podcast.internal.rad.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Stand-in for the ad SDK (stubs/; no served package provides it): a named time (seconds), such as the last upload run. */
@Entity(tableName = "timestamps")
public class TimestampModel {
    @PrimaryKey @NonNull public String name;
    public long value;

    public TimestampModel(@NonNull String name, long value) {
        this.name = name;
        this.value = value;
    }
}
