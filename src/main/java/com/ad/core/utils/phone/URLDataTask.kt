/*
 * Runs one HTTP request off the main thread and passes its outcome as a ResultIO to an optional
 * callback. execute launches a coroutine on the main dispatcher, switches to the IO dispatcher for
 * Utils.synchronousApiCall, and turns a missing response, a missing body or any thrown exception
 * into an SDK error code. The launched Job is stored so cancel can stop it; a second execute
 * overwrites it, so cancel reaches only the latest request.
 */
package com.ad.core.utils.phone

import com.obleno.common.SDKError
import com.obleno.common.Utils
import com.obleno.common.exceptions.Not2xxHTTPStatusCodeException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.io.InterruptedIOException
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

class URLDataTask @JvmOverloads constructor(
    val urlString:String,
    val httpMethod: Utils.HttpMethodEnum = Utils.HttpMethodEnum.GET,
    val headers:Map<String,String>? = null,
    val body: ByteArray? = null,
    val timeout: Int? = 60000)
{

    /**
     * Stays null until execute runs, so cancel before that does nothing.
     */
    private var job: Job? = null

    fun cancel()
    {
        job?.cancel()
    }

    fun execute(completion: ((URLDataTask, ResultIO<Pair<String, Map<String, List<String>>>, Error>) -> Unit)? = null)
    {
        // The request runs on the IO dispatcher; the completion is delivered on the main dispatcher.
        job = CoroutineScope(Dispatchers.Main).launch {
            val result: ResultIO<Pair<String, Map<String, List<String>>>, Error> =
                try
                {
                    withContext(Dispatchers.IO) {
                        // A null pair and a pair with null content both end as
                        // BAD_DATA_FROM_REMOTE; otherwise the content is paired with the second
                        // element unchanged.
                        Utils.synchronousApiCall(urlString, httpMethod, headers, body, timeout)?.let {
                            it.first?.let { content ->
                                ResultIO.Success(Pair(content, it.second))
                            } ?: ResultIO.Failure(SDKError.buildSdkError(SDKError.SDKErrorCode.BAD_DATA_FROM_REMOTE))
                        }?: ResultIO.Failure(SDKError.buildSdkError(SDKError.SDKErrorCode.BAD_DATA_FROM_REMOTE))
                    }
                }
                catch (exception: Exception)
                {
                    // Order matters: SocketTimeoutException is an InterruptedIOException and both
                    // are IOExceptions, so moving the broader cases up would report a timeout as
                    // REQUEST_CANCELED or REQUEST_INTERRUPTED.
                    when (exception)
                    {
                        is MalformedURLException -> ResultIO.Failure(SDKError.buildSdkError(SDKError.SDKErrorCode.MALFORMED_URL))
                        is SocketTimeoutException -> ResultIO.Failure(SDKError.buildSdkError(SDKError.SDKErrorCode.REQUEST_TIMEOUT))
                        is UnknownHostException -> ResultIO.Failure(SDKError.buildSdkError(SDKError.SDKErrorCode.UNKNOWN_HOST))
                        is InterruptedIOException -> ResultIO.Failure(SDKError.buildSdkError(SDKError.SDKErrorCode.REQUEST_CANCELED))
                        is CancellationException -> ResultIO.Failure(SDKError.buildSdkError(SDKError.SDKErrorCode.REQUEST_CANCELED))
                        is IOException -> ResultIO.Failure(SDKError.buildSdkError(SDKError.SDKErrorCode.REQUEST_INTERRUPTED))
                        is Not2xxHTTPStatusCodeException -> {
                            // Only 403 gets its own code; for example 404 or 500 gives
                            // RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED.
                            if (exception.httpStatusCode == 403) {
                                ResultIO.Failure(SDKError.buildSdkError(SDKError.SDKErrorCode.RESPONSE_403_FORBIDDEN))
                            } else {
                                ResultIO.Failure(
                                    SDKError.buildSdkError(SDKError.SDKErrorCode.RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED)
                                )
                            }
                        }
                        else -> ResultIO.Failure(SDKError.buildSdkError(SDKError.SDKErrorCode.BAD_DATA_FROM_REMOTE))
                    }
                }
            // Runs back on the main dispatcher once a result exists; with a null completion the
            // request still runs and the result is dropped.
            completion?.invoke(this@URLDataTask, result)
        }
    }
}
