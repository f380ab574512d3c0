package start;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.SessionManager;
import com.renvolia.framework.chromecast.AimChromecast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import app.chromecast.ChromecastPlayer;
import castdevice.CastDeviceStandIn;

/**
 * Host stand-in (named in src/test/resources/robolectric.properties): Play services' cast context,
 * which hands out the stand-in device's (stubs/java/castdevice) sessions.
 */
@Implements(value = CastContext.class, isInAndroidSdk = false)
public class StandInCastContext {
    private static CastContext instance;

    @Implementation
    protected static CastContext getSharedInstance(Context context) {
        if (CastDeviceStandIn.get() == null || CastDeviceStandIn.get().context != context.getApplicationContext()) {
            // A new application in the same sandbox: Robolectric resets the framework's media router
            // between tests, but not androidx's router over it.
            ReflectionHelpers.setStaticField(MediaRouter.class, "sGlobal", null);
            CastDeviceStandIn.install(context);
        }
        if (instance == null) {
            // Shadow.newInstanceOf makes the object without running CastContext's constructor, so
            // no Play services setup runs. The same object serves every application until the
            // resetter clears it between tests.
            instance = Shadow.newInstanceOf(CastContext.class);
        }
        return instance;
    }

    @Implementation
    protected static CastContext zza(Context context) {
        // Routed to getSharedInstance, so a caller that reaches the context through zza gets the
        // same device and instance.
        return getSharedInstance(context);
    }

    @Implementation
    protected SessionManager getSessionManager() {
        return CastDeviceStandIn.get().sessionManager;
    }

    @Implementation
    protected CastOptions getCastOptions() {
        return CastDeviceStandIn.get().getCastOptions();
    }

    @Implementation
    protected void setReceiverApplicationId(String id) {
        CastDeviceStandIn.get().setReceiverApplicationId(id);
    }

    @Implementation
    protected MediaRouteSelector getMergedSelector() {
        // Read from the app's player, so AimChromecast.getInstance() must already be a
        // ChromecastPlayer, or this cast throws ClassCastException.
        return ((ChromecastPlayer) AimChromecast.getInstance()).mediaRouteSelector;
    }

    @Resetter
    public static void reset() {
        instance = null;
    }
}
