package errors

import com.google.android.gms.internal.cast.ResponseCodes
import com.welredor.android.errorreporting.api.ErrorApi
import database.ErrorDao
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends the stored, unpublished error reports to the SDK's back end in chunks and marks those it
 * takes (or refuses for good) published; on any other failure they wait for the next run.
 */
class ErrorPublisher(private val dao: ErrorDao, private val api: ErrorApi) {

    fun publish() {
        while (true) {
            val chunk = dao.unpublished(CHUNK)
            if (chunk.isEmpty()) return
            val body = JSONArray(chunk.map {
                JSONObject()
                    .put("userId", it.userId).put("domain", it.domain).put("url", it.url).put("referrer", it.referrer)
                    .put("errorMessage", it.errorMessage).put("stackTrace", it.stackTrace)
                    .put("additionalDetails", it.additionalDetails).put("userAgent", it.userAgent)
            }).toString()
            val response = api.reportError(body.toRequestBody("application/json".toMediaType())).execute()
            response.body()?.close()
            if (!response.isSuccessful && !ResponseCodes.shouldDiscard(response.code())) return
            dao.markPublished(chunk.map { it.id })
        }
    }

    private companion object {
        const val CHUNK = 20
    }
}
