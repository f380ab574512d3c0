package com.ad.core.module

/** Stand-in for the ad SDK (stubs/; no served package provides it): a module's configuration. */
open class ModuleLifecycleConfig(val enabled: Boolean = true)
