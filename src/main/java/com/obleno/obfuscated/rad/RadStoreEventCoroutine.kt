/*
 * Turns a StateListener's event params and session params into JSON with Moshi. It then inserts a
 * single EventModel row built from that JSON, the event name, the podcast URL, the payload's event
 * type and the value held in timestampRef. It writes to the database passed in, not the one in
 * ListenerRegistry2, on the caller's thread.
 */
package com.obleno.obfuscated.rad

import com.obleno.core.podcast.internal.rad.db.EventModel
import com.obleno.core.podcast.internal.rad.db.RadEventDatabase
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import radevent.StateListener
import kotlin.jvm.internal.Ref

internal class RadStoreEventCoroutine(
    private val database: RadEventDatabase,
    private val timestampRef: Ref.LongRef,
    private val payload: StateListener,
    private val eventName: String,
    private val podcastUrl: String,
    private val sessionIdRef: Ref.BooleanRef
) {
    operator fun invoke() {
        // Event params go through a String-to-String map adapter.
        val dataMapAdapter = Moshi.Builder().build().adapter<Map<String, String>>(Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            String::class.java
        ))

        val jsonDataMap = dataMapAdapter.toJson(
            payload.eventParams
        )

        val eventMapAdapter = Moshi.Builder().build().adapter<Map<String, Any>>(Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Any::class.java
        ))

        // Session params use a String-to-Any adapter, so their values can be numbers, lists or
        // nested maps.
        val jsonEventMap = eventMapAdapter.toJson(
            payload.sessionParams
        )

        // The timestamp is read from timestampRef when the row is built, so later changes to the
        // ref don't reach this row. Note that the session JSON comes before the event-params JSON
        // in the argument order.
        val newEvent = EventModel(
            0,
            this@RadStoreEventCoroutine.eventName,
            this@RadStoreEventCoroutine.podcastUrl,
            this@RadStoreEventCoroutine.payload.eventType,
            this@RadStoreEventCoroutine.timestampRef.element,
            jsonEventMap,
            jsonDataMap,
            0L
        )

        this@RadStoreEventCoroutine.database.dao()
            .insertEvent(
                newEvent
            )

    }
}
