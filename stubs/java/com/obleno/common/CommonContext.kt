package com.obleno.common

import android.content.Context

/** Stand-in for the ad SDK (stubs/; no served package provides it): the application context that the SDK was set up with, and whether the app is in front. */
object CommonContext {
    lateinit var context: Context
    var isInForeground: Boolean = true
}
