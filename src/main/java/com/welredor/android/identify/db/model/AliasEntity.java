package com.welredor.android.identify.db.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import java.util.Map;

/**
 * One alias of the user (table aliases): an identity under a tag, e.g. the advertising id under
 * "aaid". status is 'UNPUBLISHED' until the back end takes it, then 'PUBLISHED' (or 'INVALID' when
 * it refuses it); hasProperties tells whether properties go with it.
 */
@Entity(tableName = "aliases", primaryKeys = {"tag"})
public final class AliasEntity {
    @NonNull
    public final String tag;
    public final String identity;
    public final Map<String, Object> properties;
    public final String status;
    public final boolean hasProperties;

    public AliasEntity(@NonNull String tag, String identity, Map<String, Object> properties, String status, boolean hasProperties) {
        this.tag = tag;
        this.identity = identity;
        this.properties = properties;
        this.status = status;
        this.hasProperties = hasProperties;
    }
}
