package com.obleno.common.video

/** Stand-in for the ad SDK (stubs/; no served package provides it): how a video ad is shown. */
enum class AdVideoState { FULLSCREEN }
