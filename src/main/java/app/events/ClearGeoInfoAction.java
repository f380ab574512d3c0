/*
 * Rx run action that sets the holder's geoInformation to null, clearing the value that
 * GeoInfoLoader stores in that same field.
 */
package app.events;

import app.checks.NullChecks;
import app.rx.functions.RunAction;
import com.welredor.android.event.EventDataHolder;

public final class ClearGeoInfoAction implements RunAction {
    public final EventDataHolder owner;

    public ClearGeoInfoAction(EventDataHolder eventDataHolder) {
        this.owner = eventDataHolder;
    }

    @Override // app.rx.functions.RunAction
    public final void run() {
        EventDataHolder eventDataHolder = this.owner;
        NullChecks.checkNotNullParameter("this$0", eventDataHolder);
        eventDataHolder.geoInformation = null;
    }
}
