/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package network;
import app.listen.api.ApiUrls;

import com.norrilor.serendipity.internal.servicelayer.retrofit.request.RequestAuthentication;
import com.norrilor.serendipity.internal.servicelayer.retrofit.request.RequestRegistration;
import com.norrilor.serendipity.internal.servicelayer.retrofit.request.RequestServiceLayer;
import com.norrilor.serendipity.internal.servicelayer.retrofit.response.ResponseAuthentication;
import com.norrilor.serendipity.internal.servicelayer.retrofit.response.ResponseDefaultSocioeconomic;
import com.norrilor.serendipity.internal.servicelayer.retrofit.response.ResponseRegistration;
import com.norrilor.serendipity.internal.servicelayer.retrofit.response.ResponseTcf;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import storage.SdkPrefs;

/**
 * The service layer's REST API, at "serendipity/" under the app's base URL (a setting that points
 * at stubs/api_server.py). Answers are handed to the callbacks on the SDK's own worker thread.
 */
public final class ServiceFactory {
    private static final Executor CALLBACKS = Executors.newSingleThreadExecutor();

    public interface Api {
        @POST("register")
        Call<ResponseRegistration> register(@Body RequestRegistration request);

        @POST("authenticate")
        Call<ResponseAuthentication> auth(@Body RequestAuthentication request);

        @GET("tcf/{clientId}")
        Call<ResponseTcf> getTcfDefaults(@Path("clientId") String clientId);

        @GET("acorn")
        Call<ResponseDefaultSocioeconomic> getDefaultAcorn();

        @POST("{service}/{action}")
        Call<Object> post2ServiceLayer(@Header("Authorization") String token, @Body RequestServiceLayer request,
                                       @Path("service") String service, @Path("action") String action);
    }

    public final Api api;

    private ServiceFactory(String baseUrl) {
        api = new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(CALLBACKS)
                .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
    }

    public static ServiceFactory create(SdkPrefs prefs) {
        return new ServiceFactory(ApiUrls.baseUrl + "serendipity/");
    }
}
