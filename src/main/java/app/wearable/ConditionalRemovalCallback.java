/*
 * Handles a request's status and passes it on once to the wrapped BooleanStatusCallback. When the
 * code is 4002, it first removes the listener's entry from the shared listener map. Both the map
 * and the key are held weakly.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import wear.MessageClientBase;

public final class ConditionalRemovalCallback<T> extends DelegatingResultCallback<Status> {
    public WeakReference<Map<T, ListenerStub<T>>> listenersRef;
    public WeakReference<T> keyRef;

    public ConditionalRemovalCallback(HashMap map, MessageClientBase.MessageListener listener, BooleanStatusCallback booleanStatusCallback) {
        super(booleanStatusCallback);
        this.listenersRef = new WeakReference<>(map);
        this.keyRef = new WeakReference<>((T) listener);
    }

    @Override
    public final void onStatus(Status status) {
        Map<T, ListenerStub<T>> map = this.listenersRef.get();
        T key = this.keyRef.get();
        Objects.requireNonNull(status);
        // If the map or the key has already been collected, the map is left untouched but the
        // status is still delivered below.
        if (status.b == 4002 && map != null && key != null) {
            // Locks on the map object itself, as ListenerRegistry does for its own map while
            // iterating.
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
