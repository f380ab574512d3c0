package app.sdk.core;

import android.content.Context;

import com.norrilor.serendipity.internal.servicelayer.enums.FrameworkInitialisationError;
import com.norrilor.serendipity.internal.servicelayer.retrofit.request.RequestAuthentication;
import com.norrilor.serendipity.internal.servicelayer.retrofit.response.ResponseAuthentication;
import com.norrilor.serendipity.internal.servicelayer.retrofit.response.ResponseRegistration;
import com.norrilor.serendipity.internal.servicelayer.serialisable.analytics.APIError;
import com.norrilor.serendipity.internal.servicelayer.serialisable.framework.FrameworkData;
import com.google.android.gms.internal.cast.y0_2;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import json.JsonMapper;
import network.ServiceFactory;
import setup.FrameworkSetup.ErrorReporter;
import storage.SdkPrefs;
import util.TimeUtils;
import util.TimingConstants;

/**
 * Callback for the framework registration request. On success the framework id and password
 * are stored and the framework is authenticated; on failure an error is reported and recorded.
 */
public final class RegistrationCallback implements Callback<ResponseRegistration> {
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
    public final ErrorReporter listener;

    /**
     * RegistrationCallback constructor
     * @param context used to manage shared preferences
     * @param settings an instance of {@link SdkPrefs} used to manage shared preferences
     * @param frameworkData an instance of {@link FrameworkData} to save the credentials and
     *                      user information for making API to the mobile SDK
     * @param listener an instance of {@link ErrorReporter} used to notify subscribes if
     *                          an error has occurred
     */
    public RegistrationCallback(final RegistrationContext parent, final Context context,
                                final SdkPrefs settings, final FrameworkData frameworkData,
                                final ErrorReporter listener) {
        this.parent = parent;
        this.context = context;
        this.settings = settings;
        this.frameworkData = frameworkData;
        this.listener = listener;
    }

    /**
     * On success this chains the next step: store the credentials, then send the authentication
     * request. On failure it records the error and reports it.
     */
    @Override
    public void onResponse(final Call<ResponseRegistration> call,
                           final Response<ResponseRegistration> response) {
        final int timer = TimingConstants.reference;
        System.nanoTime();

        if(response.isSuccessful()) {
            response.code();

            // The body is assumed to be non-null on a successful response.
            final ResponseRegistration responseBody = response.body();
            new JsonMapper().toJson(responseBody);

            frameworkData.setFrameworkId(responseBody.getFrameworkID());
            frameworkData.setPassword(responseBody.getFrameworkPassword());

            // The new id and password are persisted before the authentication request is built
            // from the same FrameworkData.
            settings.setFrameworkData(frameworkData);
            // A successful registration clears any teapot expiry left by an earlier 418 response.
            settings.setTeapotExpiry(0L);

            final RequestAuthentication request = new RequestAuthentication(
                    frameworkData.getClientId(),
                    frameworkData.getFrameworkId(),
                    frameworkData.getPassword(),
                    settings.getConfigVersion(),
                    settings.getConfigRevision(),
                    context.getPackageName()
            );
            request.toString();

            final Call<ResponseAuthentication> authCall = ServiceFactory.create(settings).api.auth(request);
            System.nanoTime();

            // The same parent, context, settings, data and listener are passed along the chain.
            // AuthenticationCallback stores the listener as an InitListener.
            authCall.enqueue(new AuthenticationCallback(parent, context, settings, frameworkData, listener));
        } else {
            response.code();
            response.toString();
            y0_2.b(response);

            // The error is filed under the bucket of the current time. The timestamp comes from a
            // separate clock read.
            final int bucket = TimeUtils.bucketOf(System.currentTimeMillis());
            final String apiError = new JsonMapper().toTypedJson(new APIError("registration",
                    response.code(),
                    TimeUtils.formatTimestamp(System.currentTimeMillis()),
                    1), APIError.class);
            SdkPrefs.recordEvent(bucket, context, apiError);

            final FrameworkInitialisationError initError;

            // 418 sets a randomised teapot expiry before reporting
            if (response.code() == 418) {
                // Gives a value from 10800 to 21599 inclusive. For example, nextInt returning 0
                // gives 10800, and returning 10799 gives 21599.
                settings.setTeapotExpiry(new Random().nextInt(10800) + 10800);
                initError = FrameworkInitialisationError.TEAPOT;
            } else {
                initError = FrameworkInitialisationError.REGISTER_FAIL;
            }

            // The error is recorded before it is reported here. onFailure does the two steps in
            // the opposite order.
            ErrorReporter.reportError(initError);
        }
    }

    /**
     * A transport failure has no HTTP status, so it is recorded as 499 under "registration".
     */
    @Override
    public void onFailure(final Call<ResponseRegistration> call, final Throwable t) {
        final int timer = TimingConstants.reference;
        System.nanoTime();
        t.getMessage();

        ErrorReporter.reportError(FrameworkInitialisationError.REGISTER_FAIL);

        final int bucket = TimeUtils.bucketOf(System.currentTimeMillis());
        final String apiError = new JsonMapper().toTypedJson(new APIError("registration",
                499,
                TimeUtils.formatTimestamp(System.currentTimeMillis()),
                1), APIError.class);
        SdkPrefs.recordEvent(bucket, context, apiError);
    }
}
