package com.ad.core.module

import com.ad.core.adBaseManager.AdBaseManager
import java.lang.ref.WeakReference

/** Stand-in for the ad SDK (stubs/; no served package provides it): the ad manager as the SDK's modules see it. */
interface AdBaseManagerForModules : AdBaseManager {
    /** The host's AdBaseManagerAdapter, if it set one. */
    val adBaseManagerAdapter: WeakReference<*>?

    fun getAnalyticsLifecycle(): AnalyticsLifecycle? = null

    interface AnalyticsLifecycle {
        fun getCustomData(): CustomData?
    }

    /** Host values added to every analytics event. */
    class CustomData(val params: Map<String, Any>)
}
