/*
 * Passes memory trim levels and foreground signals to subscribers through two PublishSubjects, and
 * holds one Closeable resource that closing the tracker releases. A PublishSubject delivers only
 * to current subscribers, so events emitted before anyone subscribes are lost.
 */
package app.memory

import io.reactivex.subjects.PublishSubject
import java.io.Closeable
import sdk.config.a_2
import sdk.config.g_2

class AppStateTracker(
    configProvider: g_2,
    val resourceSubject: () -> Closeable
) : MemoryTrimmable {

    val configProvider: a_2 = configProvider
    val trimLevels: PublishSubject<Int> = PublishSubject.create()
    val foregroundEvents = PublishSubject.create<Any>()
    var resource: Closeable? = null

    /**
     * Closes and clears the resource under the tracker's lock, so a repeated or concurrent call
     * finds null and does nothing.
     */
    fun releaseResource() {
        synchronized(this) {
            resource?.close()
            resource = null
        }
    }

    fun notifyForeground() {
        foregroundEvents.onNext(true)
    }

    override fun onTrim(level: Int) {
        trimLevels.onNext(level)
    }

    override fun close() {
        releaseResource()
    }
}
