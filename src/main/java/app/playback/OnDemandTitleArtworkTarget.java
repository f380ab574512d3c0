/*
 * A Glide target that stores a loaded bitmap as the service's title artwork and reposts the
 * notification with the current item's title and description beside it.
 */
package app.playback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.OnDemandServiceBinder;

public final class OnDemandTitleArtworkTarget extends CustomTarget<Bitmap> {

    public final OnDemandServiceBinder service;

    public OnDemandTitleArtworkTarget(final OnDemandServiceBinder service) {
        this.service = service;
    }

    @Override
    public final void onResourceReady(@NonNull final Bitmap resource, final Transition<? super Bitmap> transition) {
        service.titleArtwork = resource;

        // The item is looked up at currentIndex when the image arrives, not when the load started,
        // so the text comes from whichever item is current then; an index outside items throws.
        final OnDemandItem item = service.items.get(service.currentIndex);

        // update the notification
        service.showNotification(
                item.title,
                item.description,
                service.titleArtwork);
    }

    @Override
    public final void onLoadCleared(final Drawable placeholder) {
    }
}
