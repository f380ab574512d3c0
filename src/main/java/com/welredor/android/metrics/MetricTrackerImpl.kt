package com.welredor.android.metrics

import ah.MetricDao
import android.os.Looper
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import app.metrics.Metric
import app.metrics.MetricsTracker
import com.google.android.gms.internal.cast.ResponseCodes
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.metrics.api.MetricApi
import com.welredor.android.metrics.db.model.MetricEntity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/**
 * The SDK's metrics: each one is stored (up to the configuration's cap) and flush() publishes the
 * stored ones in chunks. A chunk the back end refuses for good is dropped; one that fails otherwise
 * stays for the next flush.
 */
class MetricTrackerImpl(
    private val dao: MetricDao,
    private val api: MetricApi,
    private val configuration: () -> SdkConfiguration
) : MetricsTracker {

    /** Stores the metric; on the main thread (an ad request's API call) the database work goes to the io scheduler. */
    override fun track(metric: Metric) {
        val time = Date()
        val store = Completable.fromAction {
            if (dao.countMetrics() < configuration().o) dao.insert(MetricEntity(0, metric.name, metric.value, metric.labels, time))
        }
        if (Looper.myLooper() == Looper.getMainLooper()) store.subscribeOn(Schedulers.io()).onErrorComplete().subscribe() else store.blockingAwait()
    }

    override fun <T> trackDuration(provider: () -> T, metricFactoryFunction: (Long) -> Metric?): T {
        val start = System.currentTimeMillis()
        val result = provider()
        metricFactoryFunction(System.currentTimeMillis() - start)?.let { track(it) }
        return result
    }

    override fun <T> trackApiCall(apiFunction: ApiFunction, provider: () -> T): T =
        trackDuration(provider) { Metric("sdk_api_call_duration_seconds", Metric.millisToSeconds(it), mapOf("function" to apiFunction.name)) }

    override fun flush() {
        while (true) {
            val chunk = dao.oldest(configuration().n)
            if (chunk.isEmpty()) return
            val body = JSONArray(chunk.map {
                JSONObject().put("name", it.name).put("value", it.value).put("labels", JSONObject(it.labels)).put("time", it.time.time)
            }).toString()
            val response = api.publishMetrics(body.toRequestBody("application/json".toMediaType())).execute()
            response.body()?.close()
            if (!response.isSuccessful && !ResponseCodes.shouldDiscard(response.code())) return
            dao.delete(chunk.map { it.id })
        }
    }
}
