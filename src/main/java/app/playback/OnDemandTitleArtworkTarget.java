package app.playback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.OnDemandServiceBinder;

public final class OnDemandTitleArtworkTarget extends e6.c_2 {

    public final OnDemandServiceBinder service;

    public OnDemandTitleArtworkTarget(final OnDemandServiceBinder service) {
        this.service = service;
    }

    @Override
    public final void i(final Object resource, final f6.d_2 transition) {
        service.titleArtwork = (Bitmap) resource;

        final OnDemandItem item = service.items.get(service.currentIndex);

        // update the notification
        service.showNotification(
                item.title,
                item.description,
                service.titleArtwork);
    }

    @Override
    public final void f(final Drawable placeholder) {
    }
}
