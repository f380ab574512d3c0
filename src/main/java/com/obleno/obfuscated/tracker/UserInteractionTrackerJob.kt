/*
 * Passes a user interaction straight to the tracker's handler, adding no checks or logging.
 */
package com.obleno.obfuscated.tracker

import com.obleno.obfuscated.media.InteractionType
import omsdk.OmsdkTracker

class UserInteractionTrackerJob(
    private val tracker: OmsdkTracker,
    private val interaction: InteractionType
) {
    fun run() {
        tracker.handleUserInteraction(interaction)
    }
}
