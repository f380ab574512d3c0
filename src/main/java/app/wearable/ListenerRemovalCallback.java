/*
 * Handles a listener-removal status and passes it on once to the wrapped VoidStatusCallback.
 * Unless status.g1() is true, it first removes the listener's entry from the shared map and calls
 * clear on the removed stub.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import wear.MessageClientBase;

public final class ListenerRemovalCallback<T> extends DelegatingResultCallback<Status> {
    /**
     * Held weakly so this pending callback keeps neither the map nor the listener alive. If either
     * is gone, the map step is skipped but the status is still delivered.
     */
    public WeakReference<Map<T, ListenerStub<T>>> listenersRef;
    public WeakReference<T> keyRef;

    public ListenerRemovalCallback(HashMap map, MessageClientBase.MessageListener listener, VoidStatusCallback voidStatusCallback) {
        super(voidStatusCallback);
        this.listenersRef = new WeakReference<>(map);
        this.keyRef = new WeakReference<>((T) listener);
    }

    @Override
    public final void onStatus(Status status) {
        Map<T, ListenerStub<T>> map = this.listenersRef.get();
        T key = this.keyRef.get();
        Objects.requireNonNull(status);
        if (!status.g1() && map != null && key != null) {
            synchronized (map) {
                ListenerStub<T> removed = map.remove(key);
                if (removed != null) {
                    removed.clear();
                }
            }
        }
        deliverResult(status);
    }
}
