package com.bratebex.listen.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvolia.framework.controller.MainApplication;

/**
 * Track skips a premium listener has left on live radio: a number per hour (config "all" /
 * "premiumSkipsPerHour", 6 without one), counted in preferences and refilled an hour after the
 * first skip of the period.
 */
public class StationSkipManager {

    private static final long PERIOD_MS = 60 * 60 * 1000;
    private static final int DEFAULT_SKIPS = 6;
    private static StationSkipManager instance;

    public static synchronized StationSkipManager getInstance() {
        if (instance == null) instance = new StationSkipManager();
        return instance;
    }

    private SharedPreferences prefs() {
        return MainApplication.appContext.getSharedPreferences("station_skips", Context.MODE_PRIVATE);
    }

    private int skipsPerPeriod() {
        MainApplication app = MainApplication.instance;
        String value = app == null ? null : app.config.getValue("all", "premiumSkipsPerHour");
        try {
            return value == null ? DEFAULT_SKIPS : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_SKIPS;
        }
    }

    /** Refills the skips. */
    public static void reset(StationSkipManager manager) {
        manager.prefs().edit().putInt("used", 0).putLong("periodStart", 0).apply();
    }

    public synchronized int getSkipsAvailable() {
        SharedPreferences prefs = prefs();
        long start = prefs.getLong("periodStart", 0);
        if (start != 0 && System.currentTimeMillis() - start >= PERIOD_MS) reset(this);
        return Math.max(0, skipsPerPeriod() - prefs().getInt("used", 0));
    }

    /** Uses one skip; false when none is left. */
    public synchronized boolean useSkip() {
        if (getSkipsAvailable() <= 0) return false;
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit().putInt("used", prefs.getInt("used", 0) + 1);
        if (prefs.getLong("periodStart", 0) == 0) editor.putLong("periodStart", System.currentTimeMillis());
        editor.apply();
        return true;
    }
}
