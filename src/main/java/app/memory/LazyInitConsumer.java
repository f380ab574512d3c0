/*
 * Consuming any value, which is ignored, creates the tracker's resource from resourceSubject, but
 * only while the resource is still null.
 */
package app.memory;

import zi.g_2;

public final class LazyInitConsumer implements g_2 {
    public final AppStateTracker owner;

    @Override // zi.g_2
    public final void accept(Object obj) {
        AppStateTracker appStateTracker = owner;
        // Holding the tracker's lock makes the check and assignment one step, so concurrent
        // consumers cannot both create it.
        synchronized (appStateTracker) {
            if (appStateTracker.resource == null) {
                appStateTracker.resource = appStateTracker.resourceSubject.invoke();
            }
        }
    }

    public LazyInitConsumer(AppStateTracker appStateTracker) {
        this.owner = appStateTracker;
    }
}
