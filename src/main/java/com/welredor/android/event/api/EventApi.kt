package com.welredor.android.event.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The SDK back end's event calls. */
interface EventApi {
    /** A batch of events as a JSON array; the answer is one {"id": ...} per event, in order. */
    @POST("events")
    fun publishEvents(@Body events: RequestBody): Call<ResponseBody>
}
