package com.welredor.android.errorreporting.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The SDK back end's error-report call. */
interface ErrorApi {
    /** Error reports as a JSON array of {userId, domain, url, referrer, errorMessage, stackTrace, additionalDetails, userAgent}. */
    @POST("errors")
    fun reportError(@Body errors: RequestBody): Call<ResponseBody>
}
