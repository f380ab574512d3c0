/*
 * Turns a data-items response into an ItemsResult holding the mapped status and a newly built
 * list. The result is delivered once to the wrapped sink.
 */
package app.wearable;

import api.ResultSink;
import wear.ItemListResult;

import com.google.android.gms.wearable.internal.zzea;

import java.util.ArrayList;

public final class DataItemsCallback extends DelegatingResultCallback<ItemListResult> {
    public DataItemsCallback(ResultSink<ItemListResult> callback) {
        super(callback);
    }

    @Override
    public final void onDataItems(zzea response) {
        ArrayList arrayList = new ArrayList();
        // A null item collection yields an empty list rather than null.
        if (response.b != null) {
            arrayList.addAll(response.b);
        }
        deliverResult(new ItemsResult(StatusMapper.toStatus(response.a), arrayList));
    }
}
