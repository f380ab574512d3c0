package com.bratebex.listen.model.welredor;

import android.content.Context;

import app.listen.api.ApiUrls;
import app.pipeline.TrackingContext;

import com.bratebex.listen.model.SourcepointManager;
import com.welredor.android.internal.Sdk;

/**
 * Starts the segments SDK (com.welredor.android.internal.Sdk) once the listener has consented to its
 * vendors; its back end is the SDK path of the app's API server. Without consent no SDK runs and ads
 * are requested without segments.
 */
public class WelredorManager {

    private static WelredorManager instance;

    private Sdk sdk;

    public static synchronized WelredorManager getInstance() {
        if (instance == null) instance = new WelredorManager();
        return instance;
    }

    /** Starts the SDK with the app's context when consent allows it and it is not running yet. */
    public synchronized void init(Context context) {
        if (sdk != null || !SourcepointManager.getInstance().hasWelredorConsent()) return;
        sdk = new Sdk(context.getApplicationContext(), ApiUrls.baseUrl + "welredor/");
        sdk.start();
    }

    /** The running SDK, or null while none runs. */
    public synchronized Sdk getSdk() {
        return sdk;
    }

    /** The SDK's tracking context, or null while no SDK runs. */
    public TrackingContext getWelredor() {
        return getSdk();
    }
}
