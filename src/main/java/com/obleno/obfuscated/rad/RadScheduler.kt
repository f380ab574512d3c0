/*
 * Runs a self-repeating main-thread task that, on an IO coroutine, stamps the registry time key
 * and fetches events for each tracking URL. It restamps those events and groups each URL's events
 * into session maps inside a RadAudioSessionModel. It then queues one UploadEntry per URL in
 * RadUploadQueue.pendingUploads and triggers the upload. The runnable only re-posts itself after
 * it has run once, so something must post progressUpdateTask first. The interval and batch size
 * are mutable and are read on each run.
 */
package com.obleno.obfuscated.rad

import app.wearable.ListenerRegistry2
import android.os.Handler
import android.os.Looper
import com.ad.core.podcast.internal.model.RadAudioSessionModel
import com.obleno.core.podcast.internal.rad.db.EventModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import radevent.UploadEntry

internal object RadScheduler {

    /**
     * This Handler runs on the main looper, so rescheduling happens there while the actual work
     * moves to Dispatchers.IO.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Delay between runs, in seconds; it is multiplied by 1000 for postDelayed, so the default of
     * 3600 gives one run per hour.
     */
    var progressIntervalSeconds: Long = 3600L

    /**
     * Passed with each URL to getEventsForUrl.
     */
    var progressBatchSize: Int = 100

    val progressUpdateTask: Runnable

    init {
        progressUpdateTask = object : Runnable {
            override fun run() {
                // Reschedules itself, then batches stored events for upload in the background
                mainHandler.postDelayed(this, progressIntervalSeconds * 1000)

                CoroutineScope(Dispatchers.IO).launch {
                    // Taking a copy keeps the batch size the same for every URL within this run.
                    val batchSize = progressBatchSize
                    val eventsMap = mutableMapOf<String, List<EventModel>>()
                    var currentTimestamp = System.currentTimeMillis() / 1000

                    val database = ListenerRegistry2.database
                    if (database != null) {
                        database.dao()
                            .updateTimestamp(ListenerRegistry2.timestampKey, currentTimestamp)
                        database.dao()
                            .insertTimestamp(ListenerRegistry2.timestampKey, currentTimestamp)

                        database.dao()
                            .getTrackingUrls()
                            ?.forEach { url ->
                                database.dao()
                                    .getEventsForUrl(batchSize, url)
                                    ?.let { events ->
                                        eventsMap[url] = events

                                        // Each fetched event is written back carrying the time of
                                        // this fetch as its timestamp.
                                        currentTimestamp = System.currentTimeMillis() / 1000
                                        events.forEach { event ->
                                            event.timestamp = currentTimestamp
                                            database.dao()
                                                .updateEvent(event)
                                        }
                                    }
                            }
                    }

                    // If there is no database or no URL returns events, eventsMap stays empty and
                    // nothing is queued or uploaded.
                    eventsMap.keys.forEach { url ->
                        eventsMap[url]?.let { events ->
                            val request =
                                RadUploadQueue.pendingUploads
                            // One model per URL collects that URL's events, grouped into session
                            // maps.
                            val sessionModel = RadAudioSessionModel(arrayListOf())
                            events.forEach { event ->

                                var dataMap: Map<String, Any> = emptyMap()
                                // If the event's data JSON fails to parse or yields null, dataMap
                                // stays empty, and the event is grouped as if it had no session
                                // data.
                                val adapter = Moshi.Builder().build().adapter<Map<String, Any>>(
                                    Types.newParameterizedType(
                                        Map::class.java,
                                        String::class.java,
                                        Any::class.java
                                    )
                                )

                                try {
                                    adapter.fromJson(event.data)?.let { dataMap = it }
                                } catch (e: JSONException) {
                                    e.toString()
                                } catch (e: Exception) {
                                    e.toString()
                                }

                                var isItemFound = false
                                var sessionItemIndex: Map<String, Any?>? = null

                                // A session matches on its id and on all its other entries except the events
                                sessionModel.sessions.firstOrNull { session ->
                                    var sessionId = ""
                                    var dataWithoutEventsAndSession = mutableMapOf<String, Any>()

                                    session.keys.forEach {
                                        if (it == "sessionId") {
                                            sessionId = session[it].toString()
                                        } else if (it != "events") {
                                            session[it]?.let { data ->
                                                dataWithoutEventsAndSession[it] = data
                                            }
                                        }
                                    }

                                    // For example, a session {sessionId: s1, show: A, events:
                                    // [...]} matches an event with sessionId s1 and data {show:
                                    // A}, whereas data {show: B} starts a new entry.
                                    if (sessionId == event.sessionId && dataMap.equals(
                                            dataWithoutEventsAndSession
                                        )
                                    ) {
                                        sessionItemIndex = session
                                        true
                                    } else {
                                        false
                                    }
                                }

                                sessionItemIndex?.let {
                                    isItemFound = true
                                    // The event map is appended only when events is a MutableList,
                                    // which holds for entries built below as ArrayList.
                                    it["events"]?.let { eventsList ->
                                        if (eventsList is MutableList<*>) {
                                            (eventsList as MutableList<Any>).add(event.toMap())
                                        }
                                    }
                                }

                                if (!isItemFound) {
                                    val eventsList = arrayListOf<Any>(event.toMap())

                                    val newDataItem =
                                        mutableMapOf<String, Any>("sessionId" to event.sessionId)
                                    dataMap.forEach { (key, value) ->
                                        newDataItem[key] = value
                                    }
                                    // events is set after the data is copied in, so it always
                                    // holds the new list even if the data has a key with that
                                    // name.
                                    newDataItem["events"] = eventsList
                                    sessionModel.sessions.add(
                                        newDataItem
                                    )
                                }
                            }
                            val adapter =
                                Moshi.Builder().build().adapter(RadAudioSessionModel::class.java)
                                    .toJson(sessionModel)
                            // The database ids of the grouped events go with the URL, a fresh
                            // seconds timestamp and the JSON body into each entry.
                            val itemIds = events.map { it.id }
                            val timestamp = System.currentTimeMillis() / 1000
                            request.add(UploadEntry(url, timestamp, adapter, itemIds))
                        }
                    }

                    if (eventsMap.isNotEmpty()) {
                        // Runs directly on this IO coroutine, and only when at least one URL
                        // returned a non-null event list.
                        RadUploadQueue.uploadRunnable.run()
                    }
                }
            }
        }
    }
}
