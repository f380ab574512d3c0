/*
 * Carries one message send as an ApiCall. The node id, path and payload captured at construction
 * go to the service's sendMessageToNode when execute runs. A StatusResultCallback wrapping this
 * call receives the reply. createFailedResult builds a StatusIntResult pairing the given status
 * with code -1.
 */
package app.wearable;

import android.os.RemoteException;

import api.ApiClientAdapter;
import base.ApiResult;
import calls.ApiCall;
import app.wearable.ServiceClient;

import com.google.android.gms.common.api.Status;

public final class SendMessageCall extends ApiCall {
    public final String nodeId;
    public final String path;
    public final byte[] payload;

    public SendMessageCall(ApiClientAdapter client, String nodeId, String path, byte[] payload) {
        super(client, 1);
        this.nodeId = nodeId;
        this.path = path;
        this.payload = payload;
    }

    @Override
    public final void execute(com.google.android.gms.common.api.a_2.e_2 client) throws RemoteException {
        // The client passed in must be a WearableServiceClient; any other type throws
        // ClassCastException.
        ServiceClient serviceClient = (WearableServiceClient) client;
        String nodeId = this.nodeId;
        String path = this.path;
        byte[] payload = this.payload;
        WearableService wearableService = (WearableService) serviceClient.getService();
        StatusResultCallback statusResultCallback = new StatusResultCallback(this);

        wearableService.sendMessageToNode(statusResultCallback, nodeId, path, payload);
    }

    @Override
    public final ApiResult createFailedResult(Status status) {
        return new StatusIntResult(status, -1);
    }
}
