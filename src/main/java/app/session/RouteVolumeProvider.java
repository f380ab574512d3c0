/*
 * Mirrors a cast route's volume in the media session: setting or stepping the volume forwards the
 * request to the route and updates the session's level straight away.
 */
package app.session;

import androidx.media.VolumeProviderCompat;
import androidx.mediarouter.media.MediaRouter;

/** The media session's volume while casting: the cast route's volume, which the keys set. */
public final class RouteVolumeProvider extends VolumeProviderCompat {

    public final MediaRouter.RouteInfo route;

    public RouteVolumeProvider(MediaRouter.RouteInfo route) {
        super(VOLUME_CONTROL_ABSOLUTE, route.getVolumeMax(), route.getVolume());
        this.route = route;
    }

    @Override
    public void onSetVolumeTo(int volume) {
        route.requestSetVolume(volume);
        setCurrentVolume(volume);
    }

    @Override
    public void onAdjustVolume(int direction) {
        route.requestUpdateVolume(direction);
        // The session's level is clamped to the range 0 to max; for example, with max 20 and
        // current 20, a direction of +1 leaves it at 20.
        setCurrentVolume(Math.max(0, Math.min(getMaxVolume(), getCurrentVolume() + direction)));
    }
}
