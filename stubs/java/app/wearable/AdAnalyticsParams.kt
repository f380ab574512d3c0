package app.wearable

import com.ad.core.module.AdBaseManagerForModules
import com.ad.core.module.AdDataForModules

/** Stand-in for the ad SDK (stubs/; no served package provides it): the parameters that describe an ad manager and its ad in the SDK's analytics events. */
object AdAnalyticsParams {
    fun buildParams(adBaseManager: AdBaseManagerForModules, ad: AdDataForModules?, extra: Map<String, Any>?): Map<String, Any> {
        val params = LinkedHashMap<String, Any>()
        params["adBaseManager"] = adBaseManager.javaClass.name
        if (ad != null) params["ad"] = ad.toString()
        if (extra != null) params.putAll(extra)
        return params
    }
}
