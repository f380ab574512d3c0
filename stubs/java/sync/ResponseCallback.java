/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package sync;
import com.norrilor.serendipity.internal.servicelayer.serialisable.analytics.APIError;

import database.DatabaseLocks;
import database.ReceivedProfileStore;
import json.JsonMapper;
import profile.SyncState;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import serialization.Serializer;
import storage.SdkPrefs;
import ui.ActionStore;
import util.TimeUtils;

/**
 * The answer to an upload: once the service layer took it, what was sent leaves the stores;
 * otherwise it stays for the next sync and the failure is recorded under the upload's api.
 */
public final class ResponseCallback implements Callback<Object> {
    public final SyncInput input;
    public final String api;
    public final Serializer serializer;
    public final SyncState state;

    public ResponseCallback(SyncInput input, String api, Serializer serializer, SyncState state) {
        this.input = input;
        this.api = api;
        this.serializer = serializer;
        this.state = state;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (!response.isSuccessful()) {
            record(response.code());
            return;
        }
        synchronized (DatabaseLocks.receivedLock) {
            new ReceivedProfileStore(input.context).remove(state.received);
        }
        synchronized (DatabaseLocks.actionLock) {
            new ActionStore(input.context).remove(state.actions, state.errors);
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        record(499);
    }

    private void record(int code) {
        long now = System.currentTimeMillis();
        SdkPrefs.recordEvent(TimeUtils.bucketOf(now), input.context, new JsonMapper().toTypedJson(
                new APIError(api, code, TimeUtils.formatTimestamp(now), 1), APIError.class));
    }
}
