/*
 * Turns a capability response into a NodeListResult and hands it once to the wrapped sink. The
 * result pairs the mapped status with a NodeSetResult built from the response's zzah, or with null
 * when that zzah is null.
 */
package app.wearable;

import api.ResultSink;
import wear.CapabilityLookupResult;

import com.google.android.gms.wearable.internal.zzah;
import com.google.android.gms.wearable.internal.zzdk;

public final class CapabilityCallback extends DelegatingResultCallback<CapabilityLookupResult> {

    public CapabilityCallback(ResultSink<CapabilityLookupResult> callback) {
        super(callback);
    }

    @Override
    public final void onCapability(zzdk response) {
        zzah capabilityInfo = response.b;
        deliverResult(new NodeListResult(StatusMapper.toStatus(response.a), capabilityInfo == null ? null : new NodeSetResult(capabilityInfo)));
    }
}
