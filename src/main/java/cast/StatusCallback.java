/*
 * Receives the outcome of one message sent by ApiRequestSender, keeping the request id it was
 * created with. When g1 on the status returns false, the status field b and that id are passed to
 * finish on every tracker of the session's channel. Otherwise nothing happens.
 */
package cast;

import castinternal.CastChannel;
import castinternal.RequestTracker;
import com.google.android.gms.common.api.Status;
import results.ApiResult;
import results.ApiResultListener;

import java.util.List;

public final class StatusCallback implements ApiResultListener {
    public final long requestId;
    public final ApiRequestSender owner;

    public StatusCallback(ApiRequestSender owner, long requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public final void onResult(ApiResult result) {
        // The result is cast to Status, so any other ApiResult type throws ClassCastException.
        Status status = (Status) result;
        if (!status.g1()) {
            CastChannel channel = this.owner.session.channel;
            long id = this.requestId;
            int statusCode = status.b;
            // Report the failed request to every tracker of the channel.
            for (RequestTracker listener : (List<RequestTracker>) channel.trackers) {
                listener.finish(statusCode, id, null);
            }
        }
    }
}
