/*
 * Callback that receives a raw ArrayList of items through onItemsReceived.
 */
package app.callback;

import java.util.ArrayList;

public interface ItemsCallback {
    public void onItemsReceived(ArrayList items);
}
