package omsdk

import com.obleno.obfuscated.media.InteractionType
import omid.AdSession

/**
 * Stand-in for the Open Measurement SDK (stubs/; no served package provides it): the ad SDK's holder of an ad's OM session and its media events,
 * which the tracker jobs publish to.
 */
class OmsdkTracker(val adSession: AdSession?) {
    class MediaEvents(val adSession: Any)

    class OmsdkMediaEvents(var mediaEvents: MediaEvents?)

    val mediaEvents: OmsdkMediaEvents? = adSession?.let { OmsdkMediaEvents(MediaEvents(it)) }

    val started: Boolean
        get() = adSession?.started == true

    var finished = false

    fun handleUserInteraction(interactionType: InteractionType) {
        val session = mediaEvents?.mediaEvents?.adSession as AdSession? ?: return
        if (session.started && !session.finished) session.statePublisher.publishMediaEvent("adUserInteraction:" + interactionType.name)
    }
}
