/*
 * Keeps the current started, stopped or destroyed state and forwards every change to its
 * registered sessions. The sessions are held by weak keys, so a session nothing else references
 * drops out. A session added late is caught up at once, and destroy is final because nothing
 * clears isDestroyed.
 */
package app.lifecycle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import util.Snapshots;

public final class LifecycleTracker implements Lifecycle {
    public final Set<SyncSession> listeners =
            Collections.newSetFromMap(new WeakHashMap<SyncSession, Boolean>());
    public boolean isStarted;
    public boolean isDestroyed;

    @Override
    public final void addListener(SyncSession listener) {
        listeners.add(listener);

        // Destroyed takes precedence over started; a session added before any start receives
        // onStop.
        if (isDestroyed) {
            listener.onDestroy();
        } else if (isStarted) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    @Override
    public final void removeListener(SyncSession listener) {
        listeners.remove(listener);
    }

    public final void onStart() {
        isStarted = true;
        for (SyncSession lifecycleListener : Snapshots.of(listeners)) {
            lifecycleListener.onStart();
        }
    }

    public final void onStop() {
        isStarted = false;
        for (SyncSession lifecycleListener : Snapshots.of(listeners)) {
            lifecycleListener.onStop();
        }
    }

    public final void destroy() {
        isDestroyed = true;
        for (SyncSession lifecycleListener : Snapshots.of(listeners)) {
            lifecycleListener.onDestroy();
        }
    }
}
