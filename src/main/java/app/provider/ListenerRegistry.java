/*
 * Registry of listener callbacks grouped by event class, where each callback is mapped to the
 * executor it should run on. attach registers with the executor given at construction, while
 * runWith takes an executor chosen by the caller.
 */
package app.provider;

import app.core.StateListener;
import app.listener.Listener;
import app.loader.ListenerCallback;
import app.loader.ListenerSource;
import app.loader.Loader;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ListenerRegistry implements Loader, ListenerSource {
    public final HashMap<Class<?>, ConcurrentHashMap<ListenerCallback, Executor>> listenersByType = new HashMap();
    public ArrayDeque pendingEvents = new ArrayDeque();
    public final Executor executor;

    public ListenerRegistry(Executor executor) {
        this.executor = executor;
    }

    // Every listener is registered under the StateListener event type.
    @Override // app.loader.Loader
    public final synchronized void runWith(Executor executor, ListenerCallback listener) {
        // getClass() serves as a null check, so a null executor throws NullPointerException before
        // anything is registered.
        executor.getClass();
        if (!this.listenersByType.containsKey(StateListener.class)) {
            this.listenersByType.put(StateListener.class, new ConcurrentHashMap());
        }
        // Registering the same listener again replaces its executor rather than adding a second
        // entry.
        this.listenersByType.get(StateListener.class).put(listener, executor);
    }

    @Override // app.loader.ListenerSource
    public final void attach(Listener listener) {
        runWith(this.executor, listener);
    }
}
