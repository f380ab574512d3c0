/*
 * Stream transformer, applied through compose in StateSyncMergeMapper, that flat-maps every
 * upstream item to a Single through EngineAliasMapper with kind 0 and the captured q_2.
 */
package app.welredor.sync;

import reactive.Observable2;
import reactive.StreamTransformer;

public final class EngineFlatMapTransformer implements StreamTransformer {
    public final com.welredor.android.engine.q_2 engine;

    public EngineFlatMapTransformer(com.welredor.android.engine.q_2 engine) {
        this.engine = engine;
    }

    @Override
    public final Observable2 transform(Observable2 upstream) {
        com.welredor.android.engine.q_2 engine = this.engine;
        return upstream.flatMapSingle(new EngineAliasMapper(engine, 0));
    }
}
