/*
 * Wraps a Set of Node taken from a zzah at construction and hands back that same set from
 * getNodes.
 */
package app.wearable;

import com.google.android.gms.wearable.internal.zzah;

import java.util.Set;

import wearableapi.Node;
import wearableapi.NodeSetHolder;

public final class NodeSetResult implements NodeSetHolder {
    public final Set<Node> nodes;

    /**
     * A null info throws NullPointerException at the first field read, before any set is stored.
     */
    public NodeSetResult(zzah info) {
        String name = info.b;
        Set<Node> set = info.l();
        this.nodes = set;
    }

    @Override
    public final Set<Node> getNodes() {
        return nodes;
    }
}
