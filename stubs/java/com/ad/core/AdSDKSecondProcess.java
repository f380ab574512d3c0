package com.ad.core;

import android.content.Context;

/** Stand-in for the ad SDK (stubs/; no served package provides it): the SDK's set-up in a second process of the app; none here. */
public final class AdSDKSecondProcess {
    private AdSDKSecondProcess() {}

    public static Context applicationContext;

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
