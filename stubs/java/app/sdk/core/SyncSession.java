/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package app.sdk.core;
import ads.internal.ProfileSyncTask;

import android.content.Context;

import com.norrilor.serendipity.internal.servicelayer.retrofit.request.RequestAuthentication;
import com.norrilor.serendipity.internal.servicelayer.retrofit.response.ResponseAuthentication;
import com.norrilor.serendipity.internal.servicelayer.serialisable.framework.FrameworkData;

import java.io.IOException;

import network.ServiceFactory;
import prefs.PreferenceStore;
import retrofit2.Response;
import storage.SdkPrefs;
import sync.SyncInput;

/**
 * One sync with the service layer: re-authenticates when the token is stale, stores the network
 * type and the default Acorn district, then uploads the profile data. Runs off the main thread.
 */
public final class SyncSession {
    public static final Object lock = new Object();

    public final Context context;
    public final SdkPrefs settings;
    public FrameworkData frameworkData;

    public SyncSession(Context context, SdkPrefs settings) {
        this.context = context;
        this.settings = settings;
        this.frameworkData = settings.getFrameworkData();
    }

    public void sync() {
        if (!settings.isTokenFresh()) {
            try {
                Response<ResponseAuthentication> response = ServiceFactory.create(settings).api.auth(new RequestAuthentication(
                        frameworkData.getClientId(), frameworkData.getFrameworkId(), frameworkData.getPassword(),
                        settings.getConfigVersion(), settings.getConfigRevision(), context.getPackageName())).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                frameworkData.setAuthenticationToken(response.body().getAuthenticationToken());
                frameworkData.setExpiresIn(response.body().getExpiresIn());
                settings.setTokenExpiry(response.body().getExpiresIn());
                settings.setFrameworkData(frameworkData);
            } catch (IOException e) {
                return;
            }
        }
        ServerSyncHelper.syncAcornAndNetwork(context, settings);
        new ProfileSyncTask(new SyncInput(context, frameworkData, new PreferenceStore(context))).call();
    }
}
