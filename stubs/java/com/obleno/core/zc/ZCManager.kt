package com.obleno.core.zc

/** Stand-in for the ad SDK (stubs/; no served package provides it): the SDK's remote configuration; without its service it names no module configurations. */
object ZCManager {
    class ZCConfig(val modules: Map<String, Any>)

    var zcConfig = ZCConfig(emptyMap())
}
