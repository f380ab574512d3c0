package com.obleno.common.macro

/** Stand-in for the ad SDK (stubs/; no served package provides it): the states an ad player reports. */
enum class PlayerState { FULLSCREEN, MUTED, BACKGROUND, FOREGROUND }
