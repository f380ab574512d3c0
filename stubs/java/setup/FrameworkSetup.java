/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package setup;
import android.content.Context;
import android.util.Log;

import app.lifecycle.SerendipityPurge;
import app.sdk.core.RegistrationCallback;
import app.sdk.core.RegistrationContext;
import app.sdk.core.ServerSyncHelper;

import com.norrilor.serendipity.internal.servicelayer.enums.FrameworkInitialisationError;
import com.norrilor.serendipity.internal.servicelayer.retrofit.request.RequestRegistration;
import com.norrilor.serendipity.internal.servicelayer.serialisable.framework.FrameworkData;

import listeners.InitListener;
import network.ServiceFactory;
import storage.SdkPrefs;
import util.DeviceUtils;

/**
 * Starts the framework once the user has consented: an unregistered install runs the
 * registration, authentication and TCF chain (app.sdk.core); a registered one syncs with the
 * service layer and purges its expired data.
 */
public final class FrameworkSetup {
    public final Context context;

    /** The last initialisation error reported, null while none. */
    public static volatile FrameworkInitialisationError lastError;

    public FrameworkSetup(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        final SdkPrefs prefs = new SdkPrefs(context);
        if (prefs.isFrameworkRegistered()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ServerSyncHelper.syncIfEligible(context, prefs);
                    SerendipityPurge.purgeExpiredData(context, prefs, System.currentTimeMillis());
                }
            }, "serendipity-sync").start();
            return;
        }
        // A 418 answer locks registration out until its expiry.
        if (System.currentTimeMillis() < prefs.storage.getLong("LOCK_DOWN_EXPIRY", 0L)) {
            return;
        }
        FrameworkData frameworkData = prefs.getFrameworkData();
        frameworkData.setClientId(context.getPackageName());
        RequestRegistration request = new RequestRegistration(frameworkData.getClientId(), context.getPackageName(),
                DeviceUtils.getDeviceInfo(context), DeviceUtils.getOsInfo(context));
        ServiceFactory.create(prefs).api.register(request).enqueue(
                new RegistrationCallback(new RegistrationContext(), context, prefs, frameworkData, new ErrorReporter(this)));
    }

    /** Records the errors of the registration chain. */
    public static final class ErrorReporter implements InitListener {
        public final FrameworkSetup this$0;

        public ErrorReporter(FrameworkSetup setup) {
            this.this$0 = setup;
        }

        public static void reportError(FrameworkInitialisationError error) {
            lastError = error;
            Log.w("Serendipity", "initialisation failed: " + error);
        }
    }
}
