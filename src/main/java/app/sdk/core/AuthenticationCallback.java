package app.sdk.core;

import android.content.Context;

import com.norrilor.serendipity.internal.servicelayer.enums.FrameworkInitialisationError;
import com.norrilor.serendipity.internal.servicelayer.retrofit.response.ResponseAuthentication;
import com.norrilor.serendipity.internal.servicelayer.retrofit.response.ResponseTcf;
import com.norrilor.serendipity.internal.servicelayer.serialisable.analytics.APIError;
import com.norrilor.serendipity.internal.servicelayer.serialisable.framework.FrameworkData;
import com.google.android.gms.internal.cast.y0_2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import counters.CountStore;
import counters.SyncLocks;
import json.JsonMapper;
import listeners.InitListener;
import network.ServiceFactory;
import setup.FrameworkSetup.ErrorReporter;
import storage.SdkPrefs;
import util.TimeUtils;
import util.TimingConstants;

/**
 * Callback for the framework authentication request. On success the authentication token
 * is stored and the TCF defaults are requested; on failure an error is reported and the
 * failed authentication is counted and recorded.
 */
public final class AuthenticationCallback implements Callback<ResponseAuthentication> {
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
     * An instance of {@link FrameworkData} which holds the credentials and user information
     * from this instance, it's associated back end id and authorisation token when authorised
     */
    public final FrameworkData frameworkData;

    /**
     * Framework listener used to notify subscribes if an error has occurred
     */
    public final InitListener listener;

    /**
     * AuthenticationCallback constructor
     * @param context used to manage shared preferences
     * @param settings an instance of {@link SdkPrefs} used to manage shared preferences
     * @param frameworkData an instance of {@link FrameworkData} to save the credentials and
     *                      user information for making API to the mobile SDK
     * @param listener an instance of {@link ErrorReporter} used to notify subscribes if
     *                          an error has occurred
     */
    public AuthenticationCallback(final RegistrationContext parent, final Context context,
                                  final SdkPrefs settings, final FrameworkData frameworkData,
                                  final ErrorReporter listener) {
        this.parent = parent;
        this.context = context;
        this.settings = settings;
        this.frameworkData = frameworkData;
        // The parameter is an ErrorReporter but is stored as an InitListener, which compiles only
        // because ErrorReporter is an InitListener.
        this.listener = listener;
    }

    /**
     * On success this stores the token and requests the TCF defaults. On an HTTP failure it
     * reports and records the status code.
     */
    @Override
    public void onResponse(final Call<ResponseAuthentication> call,
                           final Response<ResponseAuthentication> response) {
        final int timer = TimingConstants.reference;
        System.nanoTime();

        if(response.isSuccessful()) {
            response.code();

            final ResponseAuthentication responseBody = response.body();
            new JsonMapper().toJson(responseBody);

            // The token and its expiry go into FrameworkData and are persisted before the TCF
            // request is sent.
            frameworkData.setAuthenticationToken(responseBody.getAuthenticationToken());
            frameworkData.setExpiresIn(responseBody.getExpiresIn());

            // The token expiry is also kept on its own in settings, as the raw expires-in value
            // from the response.
            settings.setTokenExpiry(responseBody.getExpiresIn());

            settings.setFrameworkData(frameworkData);

            // The TCF defaults are fetched for the client id of this framework.
            final Call<ResponseTcf> tcfCall =
                    ServiceFactory.create(settings).api.getTcfDefaults(frameworkData.getClientId());
            System.nanoTime();

            // TcfCallback casts the listener back to ErrorReporter, so the object passed here must
            // stay an ErrorReporter.
            tcfCall.enqueue(new TcfCallback(parent, context, settings, listener));
        } else {
            response.code();
            response.toString();
            y0_2.b(response);

            ErrorReporter.reportError(FrameworkInitialisationError.AUTHENTICATION_FAIL);
            recordAuthenticationFailError(response.code());
        }
    }

    @Override
    public void onFailure(final Call<ResponseAuthentication> call, final Throwable t) {
        final int timer = TimingConstants.reference;
        System.nanoTime();
        t.getMessage();

        ErrorReporter.reportError(FrameworkInitialisationError.AUTHENTICATION_FAIL);
        // No HTTP status exists when the request itself failed, so 499 is recorded.
        recordAuthenticationFailError(499);
    }

    /**
     * Counts the failed authentication and records the api error
     * @param code the response code, 499 when the request itself failed
     */
    private void recordAuthenticationFailError(final int code) {
        // The count and the error each read the clock separately. Across a bucket boundary they
        // can land in different buckets.
        final int countBucket = TimeUtils.bucketOf(System.currentTimeMillis());

        // Increments that share SyncLocks.countLock are serialised, so concurrent failures are not
        // lost from the count.
        synchronized (SyncLocks.countLock) {
            new CountStore(context).increment(countBucket, "count_auth");
        }

        final int errorBucket = TimeUtils.bucketOf(System.currentTimeMillis());
        final String apiError = new JsonMapper().toTypedJson(new APIError("authorisation",
                code,
                TimeUtils.formatTimestamp(System.currentTimeMillis()),
                1), APIError.class);
        SdkPrefs.recordEvent(errorBucket, context, apiError);
    }
}
