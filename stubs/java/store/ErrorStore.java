/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package store;
import android.content.Context;

import com.norrilor.serendipity.internal.servicelayer.serialisable.analytics.APIError;

import java.util.ArrayList;

import json.JsonMapper;

/** The recorded service-layer errors (APIError JSON), by day bucket. */
public final class ErrorStore extends RecordStore {
    public ErrorStore(Context context) {
        super(context, "serendipity_errors");
    }

    public void add(int bucket, String apiError) {
        add(bucket * 86_400_000L, apiError);
    }

    public ArrayList<APIError> getErrors() {
        ArrayList<APIError> errors = new ArrayList<>();
        for (Object json : records().values()) {
            errors.add((APIError) new JsonMapper().fromJson(APIError.class, (String) json));
        }
        return errors;
    }
}
