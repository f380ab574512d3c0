package com.welredor.android.internal

import android.content.Context
import android.net.Uri
import app.pipeline.ClosableTracker
import app.pipeline.EventTracker
import app.pipeline.PageviewTracker
import app.pipeline.PausableTracker
import app.pipeline.VideoEngagementTracker
import com.welredor.android.EventProperties
import com.welredor.android.EventType
import com.welredor.android.event.api.model.ClientInfo
import com.welredor.android.rhinoengine.RhinoEventSyncEngine
import app.events.SegmentStateStore
import app.events.UserIdAndSessionId
import com.welredor.android.engine.CurrentUserFilter
import com.welredor.android.engine.EmptyQueryStatesProvider
import com.welredor.android.engine.InitialisationTaskDurationMetric
import com.welredor.android.engine.InitializeEngineAction
import com.welredor.android.engine.QueryStatesSelector
import com.welredor.android.engine.QueryStatesToIdPair
import com.welredor.android.engine.UserIdQueryStatesFilter
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState
import org.json.JSONObject
import retrofit2.http.Query
import mg.ClientInfoProvider
import mg.PlayerView2
import android.util.Log
import app.events.UnpublishedEventsCleaner
import app.pipeline.TrackingContext
import alias.AliasProvider
import app.rx.UserAgentProvider
import com.welredor.android.aaid.AaidAliasProvider
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.errorreporting.ErrorReporterImpl
import com.welredor.android.errorreporting.api.ErrorApi
import com.welredor.android.identify.api.IdentifyApi
import com.welredor.android.identify.e_2
import errors.ErrorPublisher
import identify.UserIdProvider
import io.reactivex.subjects.BehaviorSubject
import sdk.config.ConfigProvider
import session.SessionProvider
import com.welredor.android.db.WelredorDatabase
import app.events.EventRepository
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
 * after the configuration's delay. Its metrics, error reports and the user's aliases (the
 * advertising id, where the configuration enables "aaid") are stored and published with the events.
 */
class Sdk(@JvmField val a: Context, baseUrl: String) : TrackingContext {

    private interface ConfigApi {
        @GET("config")
        fun configuration(): retrofit2.Call<ResponseBody>

        @GET("script")
        fun script(): retrofit2.Call<ResponseBody>

        @GET("querystates")
        fun queryStates(@Query("userId") userId: String): retrofit2.Call<ResponseBody>
    }

    private val prefs = a.getSharedPreferences("welredor_sdk", Context.MODE_PRIVATE)
    private val retrofit = Retrofit.Builder().baseUrl(baseUrl).build()
    private val configApi = retrofit.create(ConfigApi::class.java)
    val database: WelredorDatabase = WelredorDatabase.create(a)

    private val configurations = BehaviorSubject.createDefault(SdkConfiguration())
    val configuration: SdkConfiguration get() = configurations.value!!

    private val userId: String = prefs.getString("deviceId", null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString("deviceId", it).apply() }

    /**
     * The session of an activity at [now]: the stored one while the last activity is within the
     * configuration's session timeout, else a new one.
     */
    @Synchronized
    private fun sessionAt(now: Long): String {
        val stored = prefs.getString("sessionId", null)
        val idle = now - prefs.getLong("lastActivityTimestamp", 0L)
        val session = if (stored != null && idle <= configuration.l * 1000) stored else UUID.randomUUID().toString()
        prefs.edit().putString("sessionId", session).putLong("lastActivityTimestamp", now).apply()
        return session
    }
    val metrics = MetricTrackerImpl(database.metricDao(), retrofit.create(MetricApi::class.java)) { configuration }
    private val repository = EventRepository(database.eventDao(), metrics)
    private val publisher = k_2(database.eventDao(), retrofit.create(EventApi::class.java), repository)
    private val sendingEventIds = LinkedHashSet<Long>()
    private val pending = AtomicInteger()
    private val publishRequests = PublishSubject.create<Boolean>().toSerialized()
    private val disposables = CompositeDisposable()
    private val logger = object : Logger {
        override fun d(throwable: Throwable?, message: () -> String) {
            Log.d("WelredorSdk", message(), throwable)
        }
    }
    private val configProvider = object : ConfigProvider {
        override val configuration: Observable<SdkConfiguration> get() = configurations
    }
    private val errorReporter = ErrorReporterImpl(
        configProvider,
        object : SessionProvider {
            override fun sessionObservable(): Observable<String> = Observable.fromCallable { sessionId() }
        },
        database.errorDao(),
        object : UserIdProvider {
            override fun userIdObservable(): Observable<String> = Observable.just(userId)
        },
        object : UserAgentProvider {
            override fun getUserAgent(): String = System.getProperty("http.agent") ?: "Android"
        },
        null, a.packageName, "android", SDK_VERSION,
        object : logging.Logger {
            override fun error(throwable: Throwable?, message: () -> String) {
                Log.e("WelredorSdk", message(), throwable)
            }
        },
        System::currentTimeMillis
    )
    private val errorPublisher = ErrorPublisher(database.errorDao(), retrofit.create(ErrorApi::class.java))
    private val aliases = e_2(database.aliasDao())
    private val identifyApi = retrofit.create(IdentifyApi::class.java)

    /** Loads the back end's configuration, then publishes whatever is waiting and each batch as it fills. */
    fun start() {
        disposables.add(
            Completable.fromAction { loadConfiguration() }
                .doOnError { errorReporter.reportError("Could not load the configuration", it) }
                .onErrorComplete()
                .andThen(publishRequests.startWith(true))
                .switchMap { full -> if (full) Observable.just(0L) else Observable.timer(configuration.k, TimeUnit.SECONDS) }
                .concatMapCompletable { publish() }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { errorReporter.reportError("Publishing stopped", it) })
        )
        addAliasProvider(AaidAliasProvider(a))
    }

    /** Stores each alias that [provider] sets (when the configuration enables its tag) and publishes it. */
    fun addAliasProvider(provider: AliasProvider) {
        disposables.add(
            provider.aliases
                .observeOn(Schedulers.io())
                .filter { provider.tag in configuration.enabledAliases }
                .concatMapCompletable { alias ->
                    Completable.fromAction { aliases.store(provider.tag, alias.orElse(null)) }.andThen(publishAliases())
                }
                .subscribe({}, { errorReporter.reportError("Could not store the ${provider.tag} alias", it) })
        )
        disposables.add(provider.errors.subscribe { errorReporter.reportError("Could not read the ${provider.tag} alias", it) })
    }

    private fun publishAliases(): Completable = Completable.fromAction { aliases.publish(identifyApi, userId) }.onErrorComplete()

    fun stop() {
        disposables.clear()
    }

    private val engine = RhinoEventSyncEngine()
    private val stateStore = SegmentStateStore(prefs)
    @Volatile private var script: String? = null
    @Volatile private var segments: List<Int> =
            stateStore.queryStates()?.takeIf(CurrentUserFilter(userId))?.let(QueryStatesToIdPair)?.second ?: emptyList()

    init {
        // The engine's query states are the user's: they are kept, and their segments are the tracking context's.
        engine.i.map { Pair(userId, it) }.subscribe { pair ->
            stateStore.storeQueryStates(pair.first, pair.second)
            segments = QueryStatesToIdPair(pair).second
        }
    }

    /**
     * Loads the back end's segment script (keeping the last one when it cannot), then runs it over
     * the user's query states (those kept, else those the back end holds for the user) and events,
     * the events it has not seen yet as unsynced; the query states it answers are kept and their
     * segments become the tracking context's. A failing script is reported and all stays as it was.
     */
    @Synchronized
    fun updateSegments() {
        try {
            val current = runCatching { configApi.script().execute().body()?.use { it.string() } }.getOrNull() ?: script ?: return
            script = current
            val user = UserIdAndSessionId(userId, sessionId())
            val queryStates = stateStore.queryStates()?.takeIf(UserIdQueryStatesFilter(user))?.let(QueryStatesSelector)
                ?: configApi.queryStates(userId).execute().body()?.use { QueryState.fromJson(JSONObject(it.string())) }
                ?: EmptyQueryStatesProvider()
            val events = repository.userEvents(userId, prefs.getLong("engineEventId", 0L), configuration.g)
            // The back end serves no third-party data, segment list or lookalike models for the app's users.
            metrics.trackDuration(InitializeEngineAction(user, events, Pair(userId, emptySet()), engine, current,
                    queryStates, emptyMap(), LookalikeData(emptyMap()), configuration.g), InitialisationTaskDurationMetric)
            events.unprocessed.maxOfOrNull { it.a }?.let { prefs.edit().putLong("engineEventId", it).apply() }
        } catch (e: Exception) {
            errorReporter.reportError("Segment script failed", e)
        }
    }

    private fun loadConfiguration() {
        configApi.configuration().execute().body()?.use {
            configurations.onNext(SdkConfiguration.fromJson(it.string()))
        }
    }

    /** Stores one event of the current user and session for publishing. */
    fun track(name: String, properties: Map<String, Any?>): Completable = Completable.fromAction {
        val time = Date()
        val event = EventEntity(0, userId, name, time, sessionAt(time.time), null, emptyList(), HashMap(properties), "UNPUBLISHED")
        database.eventDao().insertWithLimit(configuration.g, event)
        publishRequests.onNext(pending.incrementAndGet() >= configuration.i)
    }.subscribeOn(Schedulers.io())

    /** Publishes the stored unpublished events in batches, then the stored metrics, error reports and aliases. */
    fun publish(): Completable {
        pending.set(0)
        val events = UnpublishedEventsCleaner(publisher, sendingEventIds).apply(kotlin.Pair(Unit, configuration)) as Completable
        return events
            .andThen(Completable.fromAction { metrics.flush() }.onErrorComplete())
            .andThen(Completable.fromAction { errorPublisher.publish() }.onErrorComplete())
            .andThen(publishAliases())
            .andThen(Completable.fromAction { updateSegments() })
            .subscribeOn(Schedulers.io())
    }

    private val clientInfo = object : ClientInfoProvider {
        override fun clientInfo() = ClientInfo(a.packageName, "android")
    }
    @Volatile private var currentView: String? = null
    private val view = object : PlayerView2 {
        override fun setViewId(viewId: String) {
            currentView = viewId
        }
        override fun setTitle(title: String) {}
        override fun setUri(uri: Uri) {}
        override fun setSecondaryUri(uri: Uri) {}
    }
    private val eventTracker = object : EventTracker {
        override fun track(eventName: String, properties: EventProperties, clientInfo: ClientInfo, engagementKey: String, eventType: EventType) {
            track(eventName, properties.map + mapOf("appId" to clientInfo.appId, "platform" to clientInfo.platform,
                    "engagementKey" to engagementKey, "eventType" to eventType.name))
                .subscribe({}, { errorReporter.reportError("Could not store $eventName", it) })
        }
    }

    /** Tracks a page the user sees from now until the tracker closes. */
    fun openPage(viewId: String, title: String, uri: Uri): ClosableTracker = PageviewTracker(viewId, view, clientInfo,
            title, uri, uri, eventTracker, configProvider, EventProperties(mapOf("title" to title, "uri" to uri.toString())),
            System::currentTimeMillis)

    /** Tracks a video of [duration] ms from now until the tracker stops; [position] is its playback position. */
    fun openVideo(viewId: String, title: String, uri: Uri, duration: Long, position: () -> Long): PausableTracker =
            VideoEngagementTracker(viewId, view, clientInfo, title, uri, uri, eventTracker, configProvider,
                    EventProperties(mapOf("title" to title, "uri" to uri.toString())), duration, position)

    override val currentReactions: Map<String, List<Int>>
        get() = mapOf("dfp" to segments)

    override fun sessionId(): String = prefs.getString("sessionId", null) ?: sessionAt(System.currentTimeMillis())

    override fun workspaceId(): String = a.packageName

    override fun currentUserId(): String = userId

    override fun viewId(): String? = currentView

    override fun logger(): Logger = logger

    override fun <T> trackApiCall(apiFunction: ApiFunction, apiMethod: () -> T): T = metrics.trackApiCall(apiFunction, apiMethod)

    /** Stores a report of something that went wrong in the SDK, for publishing. */
    fun reportError(message: String, throwable: Throwable?) = errorReporter.reportError(message, throwable)

    companion object {
        const val SDK_VERSION = "1.5.12"
    }
}
