/*
 * A route callback that reacts to an unselect event by passing two fixed messages to the service's
 * method a.
 */
package cast;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

/**
 * Handles media route unselection events.
 */
public final class RouteCallback extends androidx.mediarouter.media.i_2.a_2 {

    public final CastRemoteDisplayLocalService service;

    public RouteCallback(CastRemoteDisplayLocalService service) {
        super();
        this.service = service;
    }

    /**
     * @param info - the route that has been unselected.
     */
    @Override
    public final void i(androidx.mediarouter.media.i_2.h_2 info) {
        service.a("onRouteUnselected");
        CastRemoteDisplayLocalService remoteDisplayLocalService = this.service;
        // getClass throws NullPointerException when the service is null, so the second message is
        // only passed for a non-null service.
        remoteDisplayLocalService.getClass();
        remoteDisplayLocalService.a("onRouteUnselected, no device was selected");
    }
}
