package com.bratebex.listen.model.welredor;

import app.pipeline.TrackingContext;

/**
 * The segment engine's tracking context, for ad requests that carry the listener's segments.
 * This build starts no segment engine, so there is none and ads are requested without segments.
 */
public class WelredorManager {

    private static WelredorManager instance;

    public static synchronized WelredorManager getInstance() {
        if (instance == null) instance = new WelredorManager();
        return instance;
    }

    /** The engine's tracking context, or null while no engine runs. */
    public TrackingContext getWelredor() {
        return null;
    }
}
