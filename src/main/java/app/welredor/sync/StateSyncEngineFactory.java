/*
 * Callable that builds a new RhinoStateSyncEngine from five fields of the captured q_2 every time
 * call runs. StateSyncMergeMapper uses it as the SingleUsing resource supplier, so every
 * subscription gets its own engine.
 */
package app.welredor.sync;

import com.welredor.android.rhinoengine.RhinoStateSyncEngine;

import java.util.concurrent.Callable;

public final class StateSyncEngineFactory implements Callable {

    public final com.welredor.android.engine.q_2 engine;

    public StateSyncEngineFactory(com.welredor.android.engine.q_2 engine) {
        this.engine = engine;
    }

    @Override
    public final Object call() {
        com.welredor.android.engine.q_2 engine = this.engine;
        return new RhinoStateSyncEngine(
                engine.a, engine.w, engine.u, engine.v, engine.x);
    }
}
