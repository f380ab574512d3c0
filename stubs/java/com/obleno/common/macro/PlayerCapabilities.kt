package com.obleno.common.macro

/** Stand-in for the ad SDK (stubs/; no served package provides it): what an ad player can do. */
enum class PlayerCapabilities { SKIP, MUTE, FULLSCREEN }
