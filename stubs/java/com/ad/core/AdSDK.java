package com.ad.core;

import android.content.Context;

import com.obleno.common.analytics.AnalyticsCollector;

/** Stand-in for the ad SDK (stubs/; no served package provides it): the SDK's set-up: the application it runs in and its analytics collector. */
public final class AdSDK {
    private AdSDK() {}

    public static Context applicationContext;

    public static String applicationName = "";

    /** Where the SDK's analytics events go; none unless the host sets one. */
    public static AnalyticsCollector analytics;

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
