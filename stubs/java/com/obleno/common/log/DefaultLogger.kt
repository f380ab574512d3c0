package com.obleno.common.log

import android.util.Log

/** Stand-in for the ad SDK (stubs/; no served package provides it): its logger, writing to the Android log. */
object DefaultLogger {
    fun i(tag: String, message: String) { Log.i(tag, message) }
    fun d(tag: String, message: String) { Log.d(tag, message) }
    fun e(tag: String, message: String) { Log.e(tag, message) }
}
