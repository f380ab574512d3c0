/*
 * Maps request outcomes from the channel onto one CastOperation. An error becomes a FailureResult
 * with the given code, and a dropped request becomes a StatusResult with code 2103. Each is passed
 * to the operation's a.
 */
package cast;

import castinternal.RequestCallbacks;
import castinternal.ResponseData;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class StatusResultCallbacks implements RequestCallbacks {
    public final CastOperation operation;

    public StatusResultCallbacks(CastOperation castOperation) {
        this.operation = castOperation;
    }

    @Override
    public final void onStatusError(int statusCode, long requestId, ResponseData result) {
        if (true != result instanceof ResponseData) {}
        try {
            // The request id and response data are not used, so only the status code reaches the
            // result.
            operation.a(new FailureResult(new Status(statusCode, null)));
        } catch(IllegalStateException exception) {
            // The result can no longer be set.
        }
    }

    @Override
    public final void onRequestDropped(long requestId) {
        try {
            BasePendingResult operation = this.operation;
            Status status = new Status(2103, null);
            operation.a(new StatusResult(status));
        } catch(IllegalStateException exception) {
            // The result can no longer be set.
        }
    }
}
