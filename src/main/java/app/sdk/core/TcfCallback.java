package app.sdk.core;

import android.content.SharedPreferences;
import android.content.Context;

import com.norrilor.serendipity.internal.servicelayer.enums.FrameworkInitialisationError;
import com.norrilor.serendipity.internal.servicelayer.retrofit.response.ResponseTcf;
import com.norrilor.serendipity.internal.servicelayer.serialisable.analytics.APIError;
import com.google.android.gms.internal.cast.y0_2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import editing.Editors;
import flags.DebugFlags;
import json.JsonMapper;
import listeners.InitListener;
import permissions.PermissionChecker;
import playservices.GoogleApiChecker;
import secure.EncryptedPrefs;
import setup.FrameworkSetup.ErrorReporter;
import storage.SdkPrefs;
import tracking.LocationUpdater;
import util.AppConstants;
import util.StringUtils;
import util.TimeUtils;
import util.TimingConstants;
import workers.ChangeTracker;

/**
 * Callback for the TCF defaults request. On success the framework is marked as registered,
 * the TCF defaults are stored and the follow-up work is started; on failure an error is
 * reported and recorded.
 */
public final class TcfCallback implements Callback<ResponseTcf> {
    public final RegistrationContext parent;

    /**
     * Context of the application
     */
    public final Context context;

    /**
     * Local preference manager, storing data to shared preferences
     */
    public final SdkPrefs settings;

    /**
     * Framework listener used to notify subscribes if an error has occurred
     */
    public final InitListener listener;

    /**
     * TcfCallback constructor
     * @param context used to manage shared preferences
     * @param settings an instance of {@link SdkPrefs} used to manage shared preferences
     * @param listener an instance of {@link ErrorReporter} used to notify subscribes if
     *                          an error has occurred
     */
    public TcfCallback(final RegistrationContext parent, final Context context,
                       final SdkPrefs settings, final InitListener listener) {
        this.parent = parent;
        this.context = context;
        this.settings = settings;
        this.listener = listener;
    }

    /**
     * On success this marks the framework as registered, stores the timestamps and defaults, and
     * starts location, the Acorn sync and the token send. On failure it reports and records.
     */
    @Override
    public void onResponse(final Call<ResponseTcf> call,
                           final Response<ResponseTcf> response) {
        final int timer = TimingConstants.reference;
        System.nanoTime();

        if(response.isSuccessful()) {
            response.code();

            final ResponseTcf responseData = response.body();
            new JsonMapper().toJson(responseData);

            // Flag to say the framework has been registered with the backend
            final EncryptedPrefs registeredStorage = settings.storage;
            final SharedPreferences.Editor registeredEditor = Editors.edit(registeredStorage);
            // Key and value are both encoded before writing. apply() persists asynchronously, so a
            // read straight after goes through the editor's in-memory state.
            registeredEditor.putString(EncryptedPrefs.encodeKey("IS_FRAMEWORK_REGISTERED"),
                    EncryptedPrefs.encodeValue(registeredStorage, Boolean.toString(true)));
            registeredEditor.apply();

            final EncryptedPrefs installStorage = settings.storage;
            final SharedPreferences.Editor installEditor = Editors.edit(installStorage);
            // INSTALL_TIMESTAMP is overwritten with the current time on every successful TCF
            // response.
            final long currentTime = System.currentTimeMillis();
            installEditor.putString(EncryptedPrefs.encodeKey("INSTALL_TIMESTAMP"),
                    EncryptedPrefs.encodeValue(installStorage, Long.toString(currentTime)));
            installEditor.apply();

            // Save the default TCF settings retrieved from service layer.
            settings.setTcfDefaults(responseData);

            // This is a separate clock read, so this timestamp can differ slightly from
            // INSTALL_TIMESTAMP.
            final long currentTime2 = System.currentTimeMillis();
            final EncryptedPrefs tcfStorage = settings.storage;
            final SharedPreferences.Editor tcfEditor = Editors.edit(tcfStorage);
            tcfEditor.putString(EncryptedPrefs.encodeKey("TCF_PROCESSING_TIMESTAMP"),
                    EncryptedPrefs.encodeValue(tcfStorage, Long.toString(currentTime2)));
            tcfEditor.apply();

            // The listener must be an ErrorReporter. Its outer instance supplies the application
            // context used below.
            final ErrorReporter reporter = (ErrorReporter) listener;
            final Context appContext = reporter.this$0.context;
            // A fresh SdkPrefs over the outer context is used for the location checks, not this
            // callback's settings.
            final SdkPrefs appSettings = new SdkPrefs(appContext);

            // Location updates start only when location is both enabled and consented.
            if (appSettings.isLocationEnabled() && appSettings.isLocationConsented()) {
                final int availability = GoogleApiChecker.instance.checkAvailability(appContext);
                final int status = AppConstants.status;

                // Starts location updates when Play services are available and a location
                // permission is granted
                if (availability == 0 && !DebugFlags.enabled
                        && (PermissionChecker.checkSelfPermission(appContext,
                                "android.permission.ACCESS_FINE_LOCATION") == 0
                        || PermissionChecker.checkSelfPermission(appContext,
                                "android.permission.ACCESS_COARSE_LOCATION") == 0)) {
                    // DebugFlags.enabled stops this even when Play services and a permission are
                    // available.
                    new LocationUpdater().start(appContext, appSettings);
                }
            }

            new ChangeTracker(reporter.this$0.context);

            // This is set before the Acorn sync, which overwrites it with -2 when the response has
            // no Acorn code.
            settings.setHomeFallback(6);
            // The Acorn request runs synchronously inside this call, so the token step below waits
            // for it.
            ServerSyncHelper.syncAcornAndNetwork(context, settings);

            // CLOUD_TOKEN_SENT is written before, and regardless of, whether sendCloudToken passes
            // its own sync check.
            if (StringUtils.isNotEmpty(settings.storage.getString("CLOUD_MESSAGING_TOKEN", ""))) {
                final EncryptedPrefs tokenStorage = settings.storage;
                final SharedPreferences.Editor tokenEditor = Editors.edit(tokenStorage);
                tokenEditor.putString(EncryptedPrefs.encodeKey("CLOUD_TOKEN_SENT"),
                        EncryptedPrefs.encodeValue(tokenStorage, Boolean.toString(true)));
                tokenEditor.apply();

                ServerSyncHelper.sendCloudToken(context, settings);
            }
        } else {
            response.code();
            response.toString();
            y0_2.b(response);

            ErrorReporter.reportError(FrameworkInitialisationError.TCF_FAIL);
            recordTcfFailError(response.code());
        }
    }

    @Override
    public void onFailure(final Call<ResponseTcf> call, final Throwable t) {
        final int timer = TimingConstants.reference;
        System.nanoTime();
        t.getMessage();

        // The error is reported first, then recorded with 499 because there is no HTTP status.
        ErrorReporter.reportError(FrameworkInitialisationError.TCF_FAIL);
        recordTcfFailError(499);
    }

    /**
     * Records the api error of a failed TCF request
     * @param code the response code, 499 when the request itself failed
     */
    private void recordTcfFailError(final int code) {
        final int bucket = TimeUtils.bucketOf(System.currentTimeMillis());
        final String apiError = new JsonMapper().toTypedJson(new APIError("tcf",
                code,
                TimeUtils.formatTimestamp(System.currentTimeMillis()),
                1), APIError.class);
        // The error is recorded under "tcf" with the current time's bucket.
        SdkPrefs.recordEvent(bucket, context, apiError);
    }
}
