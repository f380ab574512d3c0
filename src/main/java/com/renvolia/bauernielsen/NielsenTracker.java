package com.renvolia.bauernielsen;

import android.content.Context;

import com.nielsen.app.sdk.AppSdk;

/**
 * Stand-in for the app's Nielsen measurement wrapper (the Nielsen SDK is not served; see README).
 * Holds the SDK instance the settings page asks for its opt-out page; without the SDK it is null,
 * so the page offers no opt-out link.
 */
public final class NielsenTracker {

    private static NielsenTracker instance;

    public AppSdk sdk;

    private NielsenTracker() {
    }

    public static synchronized NielsenTracker getInstance(Context context) {
        if (instance == null) {
            instance = new NielsenTracker();
        }
        return instance;
    }
}
