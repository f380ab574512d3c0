/*
 * Holds one stored metric as Room maps it to the metrics table, with every field final and set
 * only through the constructor.
 */
package com.welredor.android.metrics.db.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.Map;

/** One SDK metric waiting to be published (table metrics). */
@Entity(tableName = "metrics")
public final class MetricEntity {
    /**
     * An id of 0 lets SQLite assign the next one on insert, which is how the tracker creates new
     * rows.
     */
    @PrimaryKey(autoGenerate = true)
    public final long id;
    public final String name;
    public final double value;
    public final Map<String, Object> labels;
    public final Date time;

    public MetricEntity(long id, String name, double value, Map<String, Object> labels, Date time) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.labels = labels;
        this.time = time;
    }
}
