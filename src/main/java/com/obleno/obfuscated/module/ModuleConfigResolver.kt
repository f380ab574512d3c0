/*
 * Looks up a module's lifecycle config in ZCManager's modules map by module id, and falls back to
 * the module's default when the entry is missing or has another type.
 */
package com.obleno.obfuscated.module

import com.ad.core.module.ModuleLifecycle
import com.ad.core.module.ModuleLifecycleConfig
import com.obleno.core.zc.ZCManager

internal object ModuleConfigResolver : (ModuleLifecycle) -> ModuleLifecycleConfig {
    override fun invoke(moduleLifecycle: ModuleLifecycle): ModuleLifecycleConfig {
        return ZCManager.zcConfig.modules[moduleLifecycle.moduleId] as? ModuleLifecycleConfig
            ?: moduleLifecycle.defaultConfiguration()
    }
}
