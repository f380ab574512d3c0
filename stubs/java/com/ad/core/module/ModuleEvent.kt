package com.ad.core.module

import com.ad.core.adBaseManager.AdEvent

/** Stand-in for the ad SDK (stubs/; no served package provides it): an ad event handed to the SDK's modules. */
interface ModuleEvent {
    fun getType(): AdEvent.Type
    fun getAdBaseManagerForModules(): AdBaseManagerForModules
    fun getAd(): AdDataForModules?
    fun getExtraAdData(): Map<String, Any>?
    fun getError(): Error?
}
