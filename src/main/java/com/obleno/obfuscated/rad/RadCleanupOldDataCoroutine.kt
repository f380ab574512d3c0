/*
 * Deletes old events through the DAO and writes the current time, in seconds, under
 * ListenerRegistry2.timestampKey. Each step is skipped when no database is registered.
 */
package com.obleno.obfuscated.rad

import app.wearable.ListenerRegistry2

internal class RadCleanupOldDataCoroutine {
    operator fun invoke() {
        ListenerRegistry2.database?.dao()
            ?.deleteOldEvents()

        val currentTimestamp = System.currentTimeMillis() / 1000

        ListenerRegistry2.database?.let {
            it.dao()
                .updateTimestamp(ListenerRegistry2.timestampKey, currentTimestamp)
            it.dao()
                .insertTimestamp(ListenerRegistry2.timestampKey, currentTimestamp)
        }
    }
}
