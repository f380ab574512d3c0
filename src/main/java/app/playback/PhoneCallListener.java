/*
 * Pauses playback when a call rings or is answered, and resumes it when the phone returns to idle,
 * but only if this listener did the pausing.
 */
package app.playback;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.renvolia.framework.player.OnDemandServiceBinder;

public final class PhoneCallListener extends PhoneStateListener {

    public final OnDemandServiceBinder service;

    /**
     * Set only when this listener paused a ready, playing service, so a pause made by the user is
     * never undone when a call ends.
     */
    public boolean callInterrupted = false;

    public PhoneCallListener(final OnDemandServiceBinder service) {
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(final int state, final String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (callInterrupted) {
                    // Toggles only if playback is still paused, so playback the user restarted
                    // during the call is not paused again; the flag is cleared either way.
                    if (service.paused) {
                        service.togglePlayPause();
                    }

                    callInterrupted = false;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (service.isReady() && !service.paused) {
                    callInterrupted = true;
                    service.togglePlayPause();
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // Ringing and off-hook both pause; when a call is answered after ringing, the
                // player is already paused, so the flag set by the ringing event stays as it is.
                if (service.isReady() && !service.paused) {
                    callInterrupted = true;
                    service.togglePlayPause();
                }
                break;
            default:
                break;
        }
    }
}
