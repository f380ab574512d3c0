package com.ad.core.module

/** Stand-in for the ad SDK (stubs/; no served package provides it): a module of the SDK, with its id and the configuration it uses when the SDK's config names none. */
interface ModuleLifecycle {
    val moduleId: String

    fun defaultConfiguration(): ModuleLifecycleConfig
}
