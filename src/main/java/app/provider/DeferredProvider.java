/*
 * Provider whose real delegate can arrive later. get forwards to the current delegate.
 * whenAvailable calls the listener at once when the delegate is not NULL_DELEGATE, and otherwise
 * chains it onto pendingListeners. The volatile delegate gives a lock-free fast path, which is
 * checked again under the object's lock before a listener is queued.
 */
package app.provider;

import app.common.DefaultCallbacks;
import app.inject.Deferred;
import app.inject.Provider;
import app.util.DelegatingListener;

public final class DeferredProvider<T> implements Provider<T>, Deferred<T> {
    public static final DefaultCallbacks UNINITIALIZED = new DefaultCallbacks();
    public static final NullProvider NULL_DELEGATE = new NullProvider();
    public Listener<T> pendingListeners;
    public volatile Provider<T> delegate;

    public DeferredProvider(DefaultCallbacks handler, Provider provider) {
        this.pendingListeners = handler;
        this.delegate = provider;
    }

    @Override // app.inject.Deferred
    public final void whenAvailable(Listener<T> listener) {
        Provider<T> delegate = this.delegate;
        NullProvider nullDelegate = NULL_DELEGATE;
        if (delegate != nullDelegate) {
            listener.onProvided(delegate);
            return;
        }
        Provider provided = null;
        Provider<T> current;
        synchronized (this) {
            current = this.delegate;
            if (current != nullDelegate) {
                provided = current;
            } else {
                // No provider yet: chain the listener onto the pending ones.
                Listener<T> previous = this.pendingListeners;
                // Each new listener wraps the previous chain in a DelegatingListener, so the
                // listeners registered while waiting are held as one nested listener.
                this.pendingListeners = new DelegatingListener(previous, 3, listener);
            }
        }
        if (provided != null) {
            listener.onProvided(current);
        }
    }

    @Override // app.inject.Provider
    public final T get(){
        return delegate.get();
    }
}
