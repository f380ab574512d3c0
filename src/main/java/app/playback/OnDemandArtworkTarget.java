/*
 * When the i callback delivers a loaded resource, stores it as the service's artwork. If the
 * service has a notification manager, it then refreshes the notification with the current title,
 * artwork, description, extra text, readiness and paused state.
 */
package app.playback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.renvolia.framework.player.OnDemandServiceBinder;

public final class OnDemandArtworkTarget extends e6.c_2 {

    public final OnDemandServiceBinder service;

    public OnDemandArtworkTarget(final OnDemandServiceBinder service) {
        this.service = service;
    }

    @Override
    public final void i(final Object resource, final f6.d_2 transition) {
        // The cast throws ClassCastException if the delivered resource is not a Bitmap.
        service.artwork = (Bitmap) resource;

        if (service.notificationManager != null) {
            service.notificationManager.update(
                    service.mediaTitle,
                    service.artwork,
                    service.mediaDescription,
                    service.mediaExtra,
                    service.isReady(),
                    service.paused);
        }
    }

    /**
     * Empty body, so the stored artwork is left untouched.
     */
    @Override
    public final void f(final Drawable placeholder) {
    }
}
