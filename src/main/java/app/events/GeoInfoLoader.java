/*
 * Callable that fetches geo information from the holder's source and stores it in the holder's
 * geoInformation field. It returns the same value, filling that field and giving the result in one
 * step. ClearGeoInfoAction resets the field.
 */
package app.events;

import app.checks.NullChecks;
import com.welredor.android.event.EventDataHolder;
import java.util.concurrent.Callable;

public final class GeoInfoLoader implements Callable {
    public final EventDataHolder owner;

    public GeoInfoLoader(EventDataHolder eventDataHolder) {
        this.owner = eventDataHolder;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        EventDataHolder eventDataHolder = this.owner;
        NullChecks.checkNotNullParameter("this$0", eventDataHolder);
        return eventDataHolder.geoInformation = eventDataHolder.source.getGeoInformation();
    }
}
