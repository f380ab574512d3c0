package com.welredor.android.rhinoengine

import io.reactivex.Scheduler
import io.reactivex.internal.schedulers.ExecutorScheduler
import java.util.concurrent.Executors

private object RhinoEngineFactoryScheduler : () -> Scheduler {
    // Script engine work runs on a single dedicated thread
    override fun invoke(): Scheduler {
        // Each invocation creates a new executor, so separate schedulers never share a thread.
        val executor = Executors.newSingleThreadExecutor(RhinoThreadFactory())
        return ExecutorScheduler(executor, false)
    }
}
