package com.welredor.android.metrics.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The SDK back end's metric call. */
interface MetricApi {
    /** Metrics as a JSON array of {name, value, labels, time}. */
    @POST("metrics")
    fun publishMetrics(@Body metrics: RequestBody): Call<ResponseBody>
}
