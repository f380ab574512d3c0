/*
 * Purges the Serendipity data in two stages. First, stored errors with code 422 for the analytics
 * or consumption API clear that store and then the error store, each under its SyncLocks lock.
 * Then, once the stored purge time has come, data older than 60 days and older than a year is
 * removed, and the next purge is set 60 days on.
 */
package app.lifecycle;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrilor.serendipity.internal.servicelayer.serialisable.analytics.APIError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import editing.Editors;

import logging.LogConfig;
import logging.TimeLog;

import secure.EncryptedPrefs;

import storage.SdkPrefs;

import store.AnalyticsStore;
import store.ConsumptionStore;
import store.ErrorStore;
import store.SyncLocks;

/**
 * The Serendipity framework's purge of its stored data. This member was merged into
 * PurgeScheduler by the shrinker.
 */
public final class SerendipityPurge {
    public static void purgeExpiredData(final Context context, final SdkPrefs prefs, final long currentTime) {
        // Purge invalid documents
        ArrayList<APIError> errors;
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

            // Stops scanning once both stores are marked, as no later error can change the
            // outcome.
            if (analytics && consuming) {
                break;
            }
        }

        // The error store is cleared only when one of the two stores was; otherwise errors of
        // every kind and code are kept.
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

            synchronized (SyncLocks.errorsLock) {
                new ErrorStore(context).clear();
            }
        }

        // Purge expired data
        int logLevel = LogConfig.level;

        long purgeTimestamp = prefs.storage.getLong("PURGE_TIMESTAMP", 0L);
        // With no stored time (zero or less), the first purge is set 14 calendar months after the
        // install time (Calendar field 2 is MONTH) and stored encrypted, so later runs compare
        // against it.
        if (purgeTimestamp <= 0) {
            final Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
            cal.setTimeInMillis(prefs.getInstallTimestamp());
            cal.add(2, 14);
            purgeTimestamp = cal.getTimeInMillis();
            final EncryptedPrefs edit = prefs.storage;
            final SharedPreferences.Editor edit1 = Editors.edit(edit);
            edit1.putString(EncryptedPrefs.encodeKey("PURGE_TIMESTAMP"), EncryptedPrefs.encodeValue(edit, Long.toString(purgeTimestamp)));
            edit1.apply();
        }

        TimeLog.format(purgeTimestamp);

        if (currentTime < purgeTimestamp) {
            return;
        }

        TimeLog.format(currentTime);
        TimeLog.format(purgeTimestamp);

        // 60 days is 5,184,000,000 ms; SdkPrefs.removeUpTo is handed currentTime minus that as its
        // limit.
        final long keepDuration = TimeUnit.DAYS.toMillis(60);
        SdkPrefs.removeUpTo(context, currentTime - keepDuration);

        final Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cal.setTimeInMillis(currentTime);
        // Field 1 is YEAR, so this is the same moment one calendar year back, the limit handed to
        // purgeExpired.
        cal.add(1, -1);
        final long oneYearAgo = cal.getTimeInMillis();
        TimeLog.format(oneYearAgo);

        TimeLog.format(currentTime + TimeUnit.DAYS.toMillis(60));
        final EncryptedPrefs edit2 = prefs.storage;
        final SharedPreferences.Editor edit3 = Editors.edit(edit2);
        // The next purge is due 60 days from now, and it is stored before purgeExpired runs.
        edit3.putString(EncryptedPrefs.encodeKey("PURGE_TIMESTAMP"), EncryptedPrefs.encodeValue(edit2, Long.toString(currentTime + TimeUnit.DAYS.toMillis(60))));
        edit3.apply();
        SdkPrefs.purgeExpired(context, oneYearAgo);
    }
}
