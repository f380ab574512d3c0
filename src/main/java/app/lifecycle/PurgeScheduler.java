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

    /**
     * This shared lifecycle reports started to every listener at once and never keeps them, so
     * removeListener has nothing to undo.
     */
    @Override
    public void addListener(SyncSession listener) {
        listener.onStart();
    }

    @Override
    public void removeListener(SyncSession listener) {
    }

    /**
     * This runs in two phases. First, a stored 422 error for "analytics" or "consumption" clears
     * that store, and then the whole error store. Second, expired data is purged, but only once
     * the stored purge time has been reached.
     */
    public static void purgeExpiredData(final Context context, final ClientPrefs prefs, final long currentTime) {
        // Purge invalid documents
        ArrayList<APIError> errors;
        // The errors are read under one lock hold and cleared under a later one, so errors stored
        // in between are cleared too.
        synchronized (SyncLocks.errorsLock) {
            errors = new ErrorStore(context).getErrors();
        }
        boolean analytics = false;
        boolean consuming = false;
        for (final APIError error : errors) {
            if (error.getError() == 422) {
                error.toString();

                switch (error.getApi()) {
                    case "analytics":
                        analytics = true;
                        break;
                    case "consumption":
                        consuming = true;
                        break;
                }
            }

            // Once both flags are set, later errors cannot change anything.
            if (analytics && consuming) {
                break;
            }
        }

        if (analytics || consuming) {
            if (analytics) {
                synchronized (SyncLocks.analyticsLock) {
                    new AnalyticsStore(context).clear();
                }
            }

            if (consuming) {
                synchronized (SyncLocks.consumptionLock) {
                    new ConsumptionStore(context).clear();
                }
            }

            // Every stored error is dropped here, not only the 422 ones. When no store was
            // cleared, the errors are kept.
            synchronized (SyncLocks.errorsLock) {
                new ErrorStore(context).clear();
            }
        }

        // Purge expired data
        int logLevel = LogConfig.level;

        long purgeTimestamp = prefs.storage.getLong("PURGE_TIMESTAMP", 0L);
        // On the first run, or when the stored value is not positive, the first purge is scheduled
        // 14 months (Calendar.MONTH) after install.
        if (purgeTimestamp <= 0) {
            final Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
            cal.setTimeInMillis(prefs.getInstallTimestamp());
            cal.add(2, 14);
            purgeTimestamp = cal.getTimeInMillis();
            final EncryptedPrefs edit = prefs.storage;
            final SharedPreferences.Editor edit1 = AdAnalyticsParams.edit(edit);
            edit1.putString(EncryptedPrefs.encodeKey("PURGE_TIMESTAMP"), EncryptedPrefs.encodeValue(edit, Long.toString(purgeTimestamp)));
            edit1.apply();
        }

        TimeLog.format(purgeTimestamp);

        // Phase one above has already run even when this early return is taken.
        if (currentTime < purgeTimestamp) {
            return;
        }

        TimeLog.format(currentTime);
        TimeLog.format(purgeTimestamp);

        final long keepDuration = TimeUnit.DAYS.toMillis(60);
        // Entries older than 60 days are removed.
        ClientPrefs.removeUpTo(context, currentTime - keepDuration);

        final Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cal.setTimeInMillis(currentTime);
        // Calendar.YEAR minus one gives the cutoff for purgeExpired below.
        cal.add(1, -1);
        final long oneYearAgo = cal.getTimeInMillis();
        TimeLog.format(oneYearAgo);

        TimeLog.format(currentTime + TimeUnit.DAYS.toMillis(60));
        final EncryptedPrefs edit2 = prefs.storage;
        final SharedPreferences.Editor edit3 = AdAnalyticsParams.edit(edit2);
        // The next purge falls 60 days after this one. apply() writes asynchronously, so a call
        // made before the write lands may still read the old time.
        edit3.putString(EncryptedPrefs.encodeKey("PURGE_TIMESTAMP"), EncryptedPrefs.encodeValue(edit2, Long.toString(currentTime + TimeUnit.DAYS.toMillis(60))));
        edit3.apply();
        ClientPrefs.purgeExpired(context, oneYearAgo);
    }

    /**
     * Returns the future straight away, without waiting for the client it starts on the AdsRuntime
     * looper.
     */
    public static final pk_2 createDownloader(Context context, zzbdx request) {
        uk_2 fileCache = new uk_2(context);
        pk_2 future = new pk_2(fileCache);
        sk_2 connectedListener = new sk_2(fileCache, request, future);
        tk_2 failedListener = new tk_2(fileCache, future);
        synchronized (fileCache.c) {
            lk_2 client = new lk_2(context, AdsRuntime.instance.looperProvider.get(), connectedListener, failedListener);
            fileCache.a = client;
            client.v();
            return future;
        }
    }

    static {
        // Static initialisers run in textual order: DEFAULT first, then these three, then the
        // arrays and serviceLock declared below.
        SECOND = new PurgeScheduler();
        THIRD = new PurgeScheduler();
        FIRST = new PurgeScheduler();
    }

    public static final int[] sampleRates = new int[]{48000, 44100, 32000};
    public static final int[] channelMap = new int[]{2, 1, 2, 3, 3, 4, 4, 5};

    @Override
    public Object zza_3() {
        List values = ConfigRegistry.values;
        return (int) com.google.android.gms.internal.measurement.i_2.b.zza_3().e();
    }

    public static final s91 serviceLock = new s91();
    public static final PurgeScheduler SECOND;
    public static final PurgeScheduler FIRST;
    public static final PurgeScheduler THIRD;
    public static final int[] orientationAttrs = new int[]{android.R.attr.orientation};

    /**
     * o must be an AdEventTarget, or a ClassCastException is thrown.
     */
    @Override
    public void zza_4(Object o) {
        ((AdEventTarget) o).trigger();
    }

}
