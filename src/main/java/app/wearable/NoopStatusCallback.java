/*
 * A StateListener whose onStatus does nothing, used where a service reply needs no handling.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;

public final class NoopStatusCallback extends StateListener {
    // The status is ignored.
    @Override
    public final void onStatus(Status status) {
    }
}
