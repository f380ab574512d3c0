/*
 * Pairs a Status with a NodeSetHolder for NodeListResultHolder callers. WatchRequest builds one
 * with a null node set when a request fails.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;

import wearableapi.NodeListResultHolder;
import wearableapi.NodeSetHolder;

public final class NodeListResult implements NodeListResultHolder {
    public final Status status;
    public final NodeSetHolder nodeSet;

    /**
     * Takes a NodeSetResult but stores it as the interface, and a null argument is kept and
     * returned by getNodeSet.
     */
    public NodeListResult(Status status, NodeSetResult nodeSetResult) {
        this.status = status;
        this.nodeSet = nodeSetResult;
    }

    @Override
    public final NodeSetHolder getNodeSet() {
        return nodeSet;
    }

    @Override
    public final Status getStatus() {
        return status;
    }
}
