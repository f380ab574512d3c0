/*
 * Gathers several unrelated roles in one class: a Lifecycle that starts each session at once and
 * keeps none, a factory that wires up and launches a download client, a config value, an event
 * callback, and shared static tables and instances. Static fields are set in textual order, so
 * DEFAULT exists before the static block creates SECOND, THIRD and FIRST.
 */
package app.lifecycle;

import app.wearable.AdAnalyticsParams;

import ads.AdsRuntime;

import adevents.AdEventTarget;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrilor.serendipity.internal.servicelayer.serialisable.analytics.APIError;
import com.google.android.gms.internal.ads.i62;
import com.google.android.gms.internal.ads.lk_2;
import com.google.android.gms.internal.ads.ln0;
import com.google.android.gms.internal.ads.pk_2;
import com.google.android.gms.internal.ads.s91;
import com.google.android.gms.internal.ads.sk_2;
import com.google.android.gms.internal.ads.tk_2;
import com.google.android.gms.internal.ads.uk_2;
import com.google.android.gms.internal.ads.zzbdx;
import com.google.android.gms.internal.cast.s5_2;
import com.google.android.gms.internal.cast.t5_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import config.ConfigRegistry;
import config.ConfigValue;

import crypto.EncryptedPrefs;

import logging.LogConfig;
import logging.TimeLog;

import prefs.ClientPrefs;

import store.AnalyticsStore;
import store.ConsumptionStore;
import store.ErrorStore;
import store.SyncLocks;

public final class PurgeScheduler implements Lifecycle, s5_2, i62, ln0, t5_2, ConfigValue {
    public static final PurgeScheduler DEFAULT = new PurgeScheduler();

    @Override
    public void addListener(SyncSession listener) {
        // No state is tracked, so every session is started immediately and removeListener has
        // nothing to undo.
        listener.onStart();
    }

    @Override
    public void removeListener(SyncSession listener) {
    }

    public static final pk_2 createDownloader(Context context, zzbdx request) {
        // The same uk_2 and pk_2 are handed to both listeners, and that pk_2 is what the caller
        // gets back.
        uk_2 fileCache = new uk_2(context);
        pk_2 future = new pk_2(fileCache);
        sk_2 connectedListener = new sk_2(fileCache, request, future);
        tk_2 failedListener = new tk_2(fileCache, future);
        // The client is built, stored in fileCache.a and started while holding fileCache.c, so
        // other code synchronizing on fileCache.c never sees the client stored but not yet
        // started; the lock is released as the future is returned.
        synchronized (fileCache.c) {
            lk_2 client = new lk_2(context, AdsRuntime.instance.looperProvider.get(), connectedListener, failedListener);
            fileCache.a = client;
            client.v();
            return future;
        }
    }

    static {
        SECOND = new PurgeScheduler();
        THIRD = new PurgeScheduler();
        FIRST = new PurgeScheduler();
    }

    public static final int[] sampleRates = new int[]{48000, 44100, 32000};
    public static final int[] channelMap = new int[]{2, 1, 2, 3, 3, 4, 4, 5};

    @Override
    public Object zza_3() {
        List values = ConfigRegistry.values;
        // Same source as ConsentJsonUtil.zza_3, but reads e() instead of a().
        return (int) com.google.android.gms.internal.measurement.i_2.b.zza_3().e();
    }

    public static final s91 serviceLock = new s91();
    public static final PurgeScheduler SECOND;
    public static final PurgeScheduler FIRST;
    public static final PurgeScheduler THIRD;
    public static final int[] orientationAttrs = new int[]{android.R.attr.orientation};

    /**
     * The argument must be an AdEventTarget; any other object fails with ClassCastException.
     */
    @Override
    public void zza_4(Object o) {
        ((AdEventTarget) o).trigger();
    }

}
