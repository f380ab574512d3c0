package app.wearable

import com.obleno.core.podcast.internal.rad.db.RadEventDatabase

/** Stand-in for the ad SDK (stubs/; no served package provides it): the open podcast-measurement store and the key of its last-run time. */
class ListenerRegistry2 {
    companion object {
        @JvmStatic
        var database: RadEventDatabase? = null

        const val timestampKey = "rad-last-run"
    }
}
