package com.welredor.android.internal

import android.content.Context
import android.util.Log
import app.events.UnpublishedEventsCleaner
import app.pipeline.TrackingContext
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.db.WelredorDatabase
import com.welredor.android.event.EventRepository
import com.welredor.android.event.api.EventApi
import com.welredor.android.event.db.model.EventEntity
import com.welredor.android.event.k_2
import com.welredor.android.metrics.ApiFunction
import com.welredor.android.metrics.MetricTrackerImpl
import com.welredor.android.metrics.api.MetricApi
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.GET
import xg.Logger
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The segments SDK: tracked events are stored in its database (welredorId 'UNPUBLISHED') and
 * published in batches to its back end at [baseUrl]; a batch goes at once when it is full, else
 * after the configuration's delay. Its metrics are stored and published with the events.
 */
class Sdk(@JvmField val a: Context, baseUrl: String) : TrackingContext {

    private interface ConfigApi {
        @GET("config")
        fun configuration(): retrofit2.Call<ResponseBody>
    }

    private val prefs = a.getSharedPreferences("welredor_sdk", Context.MODE_PRIVATE)
    private val retrofit = Retrofit.Builder().baseUrl(baseUrl).build()
    val database: WelredorDatabase = WelredorDatabase.create(a)

    @Volatile
    var configuration = SdkConfiguration()
        private set

    private val userId: String = prefs.getString("deviceId", null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString("deviceId", it).apply() }
    private val sessionId = UUID.randomUUID().toString()
    val metrics = MetricTrackerImpl(database.metricDao(), retrofit.create(MetricApi::class.java)) { configuration }
    private val publisher = k_2(database.eventDao(), retrofit.create(EventApi::class.java), EventRepository(database.eventDao(), metrics))
    private val sendingEventIds = LinkedHashSet<Long>()
    private val pending = AtomicInteger()
    private val publishRequests = PublishSubject.create<Boolean>()
    private val disposables = CompositeDisposable()
    private val logger = object : Logger {
        override fun d(throwable: Throwable?, message: () -> String) {
            Log.d("WelredorSdk", message(), throwable)
        }
    }

    /** Loads the back end's configuration, then publishes whatever is waiting and each batch as it fills. */
    fun start() {
        disposables.add(
            Completable.fromAction { loadConfiguration() }
                .onErrorComplete()
                .andThen(publishRequests.startWith(true))
                .switchMap { full -> if (full) Observable.just(0L) else Observable.timer(configuration.k, TimeUnit.SECONDS) }
                .concatMapCompletable { publish() }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { logger.d(it) { "publishing stopped" } })
        )
    }

    fun stop() {
        disposables.clear()
    }

    private fun loadConfiguration() {
        retrofit.create(ConfigApi::class.java).configuration().execute().body()?.use {
            configuration = SdkConfiguration.fromJson(it.string())
        }
    }

    /** Stores one event of the current user and session for publishing. */
    fun track(name: String, properties: Map<String, Any?>): Completable = Completable.fromAction {
        val event = EventEntity(0, userId, name, Date(), sessionId, null, emptyList(), HashMap(properties), "UNPUBLISHED")
        database.eventDao().insertWithLimit(configuration.g, event)
        publishRequests.onNext(pending.incrementAndGet() >= configuration.i)
    }.subscribeOn(Schedulers.io())

    /** Publishes the stored unpublished events in batches, then the stored metrics. */
    fun publish(): Completable {
        pending.set(0)
        val events = UnpublishedEventsCleaner(publisher, sendingEventIds).apply(kotlin.Pair(Unit, configuration)) as Completable
        return events
            .andThen(Completable.fromAction { metrics.flush() }.onErrorComplete())
            .subscribeOn(Schedulers.io())
    }

    override val currentReactions: Map<String, List<Int>>
        get() = emptyMap()

    override fun sessionId(): String = sessionId

    override fun workspaceId(): String = a.packageName

    override fun currentUserId(): String = userId

    override fun viewId(): String? = null

    override fun logger(): Logger = logger

    override fun <T> trackApiCall(apiFunction: ApiFunction, apiMethod: () -> T): T = metrics.trackApiCall(apiFunction, apiMethod)
}
