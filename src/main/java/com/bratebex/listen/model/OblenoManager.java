package com.bratebex.listen.model;

import com.renvolia.framework.controller.MainApplication;

/**
 * The live stream side of the in-stream ad service: which stream URL the live player was last
 * given (sent along in support mails).
 */
public class OblenoManager {

    private static OblenoManager instance;

    public static synchronized OblenoManager getInstance() {
        if (instance == null) instance = new OblenoManager();
        return instance;
    }

    /** The live player's current stream URL; "" before any. */
    public String getCurrentStreamUrl() {
        MainApplication app = MainApplication.instance;
        return app == null || app.streamUrl == null ? "" : app.streamUrl;
    }
}
