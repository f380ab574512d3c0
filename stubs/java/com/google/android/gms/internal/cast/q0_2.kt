package com.google.android.gms.internal.cast

import omid.AdSession

/** Stand-in for the Open Measurement SDK (stubs/; no served package provides it): its state checks, which the ad SDK calls under this name. */
object q0_2 {
    /** An event may be published only on a started, unfinished session. */
    @JvmStatic
    fun i(adSession: AdSession) {
        if (!adSession.started) throw IllegalStateException("AdSession is not started")
        if (adSession.finished) throw IllegalStateException("AdSession is finished")
    }

    /** The SDK's Room date converter (here under this name): a time column holds epoch milliseconds. */
    @JvmStatic
    fun j(date: java.util.Date): Long = date.time
}
