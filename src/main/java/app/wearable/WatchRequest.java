/*
 * Defines an ApiRequest that, when executed, calls getCapability on the WearableService behind a
 * WearableServiceClient. The call passes a CapabilityCallback for this request, the name
 * "watch_client" and type 1. On failure it reports a NodeListResult carrying the status and no
 * node set.
 */
package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import apicall.ApiRequest;
import apiclient.ApiClientHolder;
import apiresult.Result;
import gmsclient.ConnectionClient;

public final class WatchRequest extends ApiRequest {
    public final String clientName = "watch_client";
    public final int clientType = 1;

    public WatchRequest(ApiClientHolder holder) {
        super(holder, 1);
    }

    @Override
    public final void execute(com.google.android.gms.common.api.a_2.e_2 anyClient) throws RemoteException {
        // Throws ClassCastException if the client is not a WearableServiceClient, or if its
        // service is not a WearableService.
        ConnectionClient client = (WearableServiceClient) anyClient;
        ((WearableService) client.getService()).getCapability(new CapabilityCallback(this), clientName, clientType);
    }

    @Override
    public final Result createFailedResult(Status status) {
        // With a null node set, getNodeSet on a failed result returns null.
        return new NodeListResult(status, null);
    }
}
