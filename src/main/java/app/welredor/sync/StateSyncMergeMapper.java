/*
 * For each incoming alias list, builds one stream that merges four sources. Each merged item then
 * runs through o_2, EngineFlatMapTransformer, p_2 and finally ConfigCheckMapper with kind 0, which
 * turns it into an ActionCompletable. merge subscribes to all four sources together, so their
 * items can interleave.
 */
package app.welredor.sync;

import com.welredor.android.rhinoengine.RhinoStateSyncEngine;

import functions.ConsumerFunction;
import functions.MapFunction;

import io.reactivex.internal.operators.single.SingleUsing;

import java.util.List;

import reactive.Observable2;

public final class StateSyncMergeMapper implements MapFunction {
    public final com.welredor.android.engine.q_2 engine;

    public StateSyncMergeMapper(com.welredor.android.engine.q_2 engine) {
        this.engine = engine;
    }

    @Override
    public final Object apply(Object input) {
        com.welredor.android.engine.q_2 engine = this.engine;
        List aliases = (List) input;
        StateSyncEngineFactory factory = new StateSyncEngineFactory(engine);
        EngineOrEmptyFunction engineFunction = new EngineOrEmptyFunction(0);
        // SingleUsing calls the factory per subscription and this disposer once the Single ends or
        // is disposed, so every engine it creates is closed.
        ConsumerFunction disposer = (ConsumerFunction<RhinoStateSyncEngine>) RhinoStateSyncEngine::close;
        return Observable2.merge(
                new SingleUsing(factory, engineFunction, disposer).n(),
                engine.k.a().j(),
                engine.n.d(aliases).j(),
                engine.o.b().j())
                .doOnNext(new com.welredor.android.engine.o_2(engine))
                .compose(new EngineFlatMapTransformer(engine))
                .doOnNext(new com.welredor.android.engine.p_2(engine))
                .flatMapCompletable(new ConfigCheckMapper(engine, 0));
    }
}
