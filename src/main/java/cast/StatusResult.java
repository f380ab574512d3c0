/*
 * A session result holding only a Status. CastOperation builds it for the 2100 failure and as its
 * failed result.
 */
package cast;

import com.google.android.gms.common.api.Status;

public final class StatusResult implements CastSession.SessionResult {
    public final Status status;

    public StatusResult(Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
