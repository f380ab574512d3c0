package com.bratebex.listen.model.migration;

/**
 * Whether the move-to-the-new-app notice is off, on (must move) or on with a skip button.
 */
public enum MigrationStatus {STATUS_OFF, STATUS_ON, STATUS_SKIP}
