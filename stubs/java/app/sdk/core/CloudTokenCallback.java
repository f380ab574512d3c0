/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package app.sdk.core;
import com.norrilor.serendipity.internal.servicelayer.serialisable.analytics.APIError;

import json.JsonMapper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import storage.SdkPrefs;
import util.TimeUtils;

/** Marks the cloud messaging token as sent once the service layer took it; records a failure. */
public final class CloudTokenCallback implements Callback<Object> {
    public final SyncSession session;
    public final JsonMapper mapper;

    public CloudTokenCallback(SyncSession session, JsonMapper mapper) {
        this.session = session;
        this.mapper = mapper;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            session.settings.storage.putString("CLOUD_TOKEN_SENT", Boolean.toString(true));
        } else {
            record(response.code());
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        record(499);
    }

    private void record(int code) {
        session.settings.storage.putString("CLOUD_TOKEN_SENT", Boolean.toString(false));
        long now = System.currentTimeMillis();
        SdkPrefs.recordEvent(TimeUtils.bucketOf(now), session.context,
                mapper.toTypedJson(new APIError("cloud_token", code, TimeUtils.formatTimestamp(now), 1), APIError.class));
    }
}
