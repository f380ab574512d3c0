package com.welredor.android.identify.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The SDK back end's alias call. */
interface IdentifyApi {
    /** Aliases as a JSON array of {userId, tag, identity, properties}. */
    @POST("aliases")
    fun publishAliases(@Body aliases: RequestBody): Call<ResponseBody>
}
