/*
 * Pairs a Status with a list of Node behind the ItemsResultHolder getters, which return the stored
 * references unchanged.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import wearableapi.ItemsResultHolder;
import wearableapi.Node;

public final class ItemsResult implements ItemsResultHolder {
    public final Status status;
    public final List<Node> items;

    /**
     * The raw ArrayList is stored without copying, so caller changes show through getItems, and a
     * non-Node element only fails when it is read as a Node.
     */
    public ItemsResult(Status status, ArrayList items) {
        this.status = status;
        this.items = items;
    }

    @Override
    public final Status getStatus() {
        return status;
    }

    @Override
    public final List<Node> getItems() {
        return items;
    }
}
