/*
 * Builds an object on each call, according to kind. Kind 0 creates a new RhinoEventSyncEngine from
 * the captured EventSyncCoordinator's moshi, engineFactory, errorReporter and logger, so every
 * call yields a separate engine. Any other kind returns Sdk.a applied to the captured Sdk.
 */
package app.welredor.sync;

import com.welredor.android.internal.Sdk;
import com.welredor.android.rhinoengine.RhinoEventSyncEngine;

import java.util.concurrent.Callable;

public final class EngineFactoryCallable implements Callable {
    public final int kind;
    public final Object captured;

    public EngineFactoryCallable(Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                EventSyncCoordinator coordinator = (EventSyncCoordinator) captured;
                return new RhinoEventSyncEngine(coordinator.moshi, coordinator.engineFactory, coordinator.errorReporter, coordinator.logger);
            default:
                return Sdk.a((Sdk) captured);
        }
    }
}
