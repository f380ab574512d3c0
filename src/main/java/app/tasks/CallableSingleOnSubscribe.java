/*
 * Adapts a Callable to an RxJava Single: each subscription runs the callable on the subscribing
 * thread and emits either its result or its exception.
 */
package app.tasks;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.concurrent.Callable;

/** Runs a Room query callable when the Single is subscribed. */
public final class CallableSingleOnSubscribe<T> implements SingleOnSubscribe<T> {
    private final Callable<T> callable;

    public CallableSingleOnSubscribe(Callable<T> callable) {
        this.callable = callable;
    }

    @Override
    public void subscribe(SingleEmitter<T> emitter) {
        try {
            emitter.onSuccess(callable.call());
        } catch (Exception e) {
            // Unlike onError, tryOnError does not pass the error to RxJava's global handler if the
            // subscriber has already disposed.
            emitter.tryOnError(e);
        }
    }
}
