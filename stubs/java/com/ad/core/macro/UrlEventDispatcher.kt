package com.ad.core.macro

import com.ad.core.module.AdBaseManagerForModules
import com.obleno.common.Utils
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import kotlin.concurrent.thread

/**
 * Stand-in for the ad SDK (stubs/; no served package provides it): fires tracking URLs: a GET each, in the background, after filling the VAST macros
 * [ERRORCODE], [TIMESTAMP] and [CACHEBUSTING]. completion gets whether the call answered 2xx.
 */
object UrlEventDispatcher {
    fun fireWithMacroExpansion(url: String, macroContext: MacroContext?, completion: ((Boolean) -> Unit)?) {
        fire(expand(url, macroContext), completion)
    }

    fun fireWithMacroExpansion(url: String, adBaseManager: AdBaseManagerForModules?, completion: ((Boolean) -> Unit)?) {
        fire(expand(url, null), completion)
    }

    fun fireWithoutMacroExpansion(url: String, completion: ((Boolean) -> Unit)?) {
        fire(url, completion)
    }

    private fun expand(url: String, macroContext: MacroContext?): String {
        val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date())
        return url.replace("[ERRORCODE]", macroContext?.errorCode?.rawValue?.toString() ?: "")
            .replace("[TIMESTAMP]", URLEncoder.encode(timestamp, "UTF-8"))
            .replace("[CACHEBUSTING]", String.format(Locale.US, "%08d", Random().nextInt(100000000)))
    }

    private fun fire(url: String, completion: ((Boolean) -> Unit)?) {
        thread(name = "url-event") {
            val ok = try {
                Utils.synchronousApiCall(url, Utils.HttpMethodEnum.GET, null, null, 15000) != null
            } catch (e: Exception) {
                false
            }
            completion?.invoke(ok)
        }
    }
}
