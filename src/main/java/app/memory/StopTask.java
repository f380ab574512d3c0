/*
 * Wraps the owning tracker's resource release as a zi.a_2 task, so running it calls
 * releaseResource on that tracker and passes on any IOException.
 */
package app.memory;

import java.io.IOException;

import zi.a_2;

public final class StopTask implements a_2 {
    public final AppStateTracker owner;

    @Override // zi.a_2
    public final void run() throws IOException {
        AppStateTracker appStateTracker = owner;
        appStateTracker.releaseResource();
    }

    public StopTask(AppStateTracker appStateTracker) {
        this.owner = appStateTracker;
    }
}
