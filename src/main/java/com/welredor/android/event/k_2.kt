package com.welredor.android.event

import app.events.InvalidEventsHandler
import app.events.RemoveSentEventsConsumer
import app.events2.EventDao
import com.welredor.android.event.api.EventApi
import app.events.EventRepository
import com.welredor.android.event.db.model.EventEntity
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

/**
 * The SDK's event publisher: sends a batch of stored events to the back end and stores the ids it
 * answers with. A refused batch goes to InvalidEventsHandler; either way the batch's ids leave the
 * in-flight set (RemoveSentEventsConsumer), and a failed batch does not fail the stream.
 */
class k_2(@JvmField val b: EventDao, private val api: EventApi, private val repository: EventRepository) {

    fun publish(events: List<EventEntity>, sendingEventIds: MutableSet<Long>): Completable =
        Single.fromCallable { send(events) }
            .doOnSuccess { ids -> events.forEachIndexed { index, event -> b.updateWelredorIdAndTime(event.a, event.d, ids[index]) } }
            .doOnError(InvalidEventsHandler(events, repository))
            .doOnEvent(RemoveSentEventsConsumer(repository, events, sendingEventIds))
            .ignoreElement()
            .onErrorComplete()

    private fun send(events: List<EventEntity>): List<String> {
        val body = JSONArray(events.map { event ->
            JSONObject()
                .put("userId", event.b)
                .put("name", event.c)
                .put("time", event.d.time)
                .put("sessionId", event.e)
                .put("visitId", event.f)
                .put("segments", JSONArray(event.g))
                .put("properties", JSONObject(event.h))
        }).toString()
        val response = api.publishEvents(body.toRequestBody("application/json".toMediaType())).execute()
        if (!response.isSuccessful) throw HttpException(response)
        val ids = JSONArray(response.body()!!.string())
        if (ids.length() != events.size) throw IllegalStateException("${ids.length()} ids for ${events.size} events")
        return List(ids.length()) { ids.getJSONObject(it).getString("id") }
    }
}
