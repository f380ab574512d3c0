/*
 * Works as a toggle on the shared database in ListenerRegistry2. With none registered, it builds a
 * Room database and stores it; otherwise it empties events and sessions, closes it and stores
 * null.
 */
package com.obleno.obfuscated.rad

import app.wearable.ListenerRegistry2
import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.obleno.core.podcast.internal.rad.db.RadEventDatabase

internal class RadCleanupCoroutine(private val context: Context) {
    operator fun invoke() {
        var rad: RadEventDatabase? = null

        // Opens the database when none is open, otherwise clears and releases the open one
        val current = ListenerRegistry2.database
        if (current == null) {
            // Multi-instance invalidation, destructive fallback migration and TRUNCATE journal
            // mode are fixed here.
            rad = Room.databaseBuilder(
                context,
                RadEventDatabase::class.java,
                "obleno-rad-database.db"
            ).enableMultiInstanceInvalidation()
                .fallbackToDestructiveMigration()
                .setJournalMode(RoomDatabase.JournalMode.TRUNCATE).build()
        } else {
            current.dao()
                .clearEvents()
            current.dao()
                .clearSessions()
            // The close comes after both clears, which need the database open; rad is still null
            // here, so the registry ends up empty.
            current.close()
        }
        ListenerRegistry2.database = rad
    }
}
