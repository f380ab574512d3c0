/*
 * A session result that carries only a Status, built by StatusResultCallbacks when a request
 * reports an error code.
 */
package cast;

import com.google.android.gms.common.api.Status;

public final class FailureResult implements CastSession.SessionResult {
    public final Status status;

    public FailureResult(Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
