/*
 * A Function whose behaviour is chosen by the type passed to the constructor, with the target cast
 * to a class that depends on that mode. Mode 0 takes an EventEngineRuntime and builds a Single
 * from the first element of a stream obtained from the target. It flat-maps that element through a
 * mapper built from the target and the runtime, then wraps the result with EngineTupleMapper in
 * its mode 0. Any other mode turns a list of aliases into a Flowable and passes it through the
 * target's composer.
 */
package app.welredor.sync;

import app.identify.AliasFlowMapper;
import flowable.FlowableFromPublisher;
import functions.Function;
import io.reactivex.internal.operators.flowable.FlowableFromIterable;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.internal.operators.single.SingleObserveOn;
import reactive.Flowable;
import reactive.Single;
import reflect.Intrinsics;
import schedulers.Schedulers;

import java.util.List;

public final class EngineAliasMapper implements Function {
    public final int type;
    public final Object target;

    public EngineAliasMapper(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            case 0: {
                com.welredor.android.engine.q_2 engine = (com.welredor.android.engine.q_2) this.target;
                EventEngineRuntime runtime = (EventEngineRuntime) obj;
                Intrinsics.e("this$0", engine);
                Intrinsics.e("engine", runtime);
                // firstOrError makes the Single fail if the stream completes without emitting,
                // instead of waiting.
                Single first = engine.c.a().firstOrError();
                com.welredor.android.engine.m_2 mapper = new com.welredor.android.engine.m_2(engine, runtime);
                SingleObserveOn observed = new SingleFlatMap<>(first, mapper).g(Schedulers.c);
                // The same runtime is handed to EngineTupleMapper, so it becomes the first element
                // of the tuple built downstream.
                EngineTupleMapper tupleMapper = new EngineTupleMapper(runtime, 0);
                return new io.reactivex.internal.operators.single.a_2<>(observed, tupleMapper);
            }
            default: {
                com.welredor.android.identify.a_2 identifier = (com.welredor.android.identify.a_2) this.target;
                List aliases = (List) obj;
                Intrinsics.e("this$0", identifier);
                Intrinsics.e("aliases", aliases);
                FlowableFromIterable iterable = Flowable.e(aliases);
                AliasFlowMapper composer = identifier.f;
                // A missing composer is reported as an explicit NullPointerException before the
                // alias stream is composed.
                if (composer == null) {
                    throw new NullPointerException("composer is null");
                }
                Flowable flowable = composer.apply(iterable);
                // Anything that is not already a Flowable gets wrapped into one
                if (!(flowable instanceof Flowable)) {
                    // This null check sits inside the instanceof branch because null is never an
                    // instance of Flowable, so a null result reaches here and fails with its own
                    // message.
                    if (flowable == null) {
                        throw new NullPointerException("source is null");
                    }
                    flowable = new FlowableFromPublisher<>(flowable);
                }
                return flowable;
            }
        }
    }
}
