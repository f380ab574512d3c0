package com.obleno.common

import com.obleno.common.exceptions.Not2xxHTTPStatusCodeException
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL

/** Stand-in for the ad SDK (stubs/; no served package provides it): its HTTP call and small helpers. */
object Utils {
    enum class HttpMethodEnum { GET, POST, PUT, DELETE }

    val defaultUserAgent: String
        get() = System.getProperty("http.agent") ?: "Android"

    fun printStackTraceInString(throwable: Throwable): String {
        val writer = StringWriter()
        throwable.printStackTrace(PrintWriter(writer))
        return writer.toString()
    }

    /** Body text and headers of the answer; a non-2xx answer throws Not2xxHTTPStatusCodeException. */
    fun synchronousApiCall(
        url: String,
        method: HttpMethodEnum,
        headers: Map<String, String>?,
        body: ByteArray?,
        timeout: Int?
    ): Pair<String?, Map<String, List<String>>>? {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method.name
            connection.connectTimeout = timeout ?: 60000
            connection.readTimeout = timeout ?: 60000
            connection.setRequestProperty("User-Agent", defaultUserAgent)
            headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body) }
            }
            val code = connection.responseCode
            if (code !in 200..299) throw Not2xxHTTPStatusCodeException(code)
            val text = connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
            return Pair(text, connection.headerFields.filterKeys { it != null })
        } finally {
            connection.disconnect()
        }
    }
}
