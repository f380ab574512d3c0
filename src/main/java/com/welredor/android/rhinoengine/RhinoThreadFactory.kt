package com.welredor.android.rhinoengine

import java.util.concurrent.ThreadFactory

/** Threads for the script engine's work: named, daemon, with a large stack for Rhino's interpreter on deep scripts. */
class RhinoThreadFactory : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread =
            Thread(null, runnable, "welredor-rhino", 4L * 1024 * 1024).also { it.isDaemon = true }
}
