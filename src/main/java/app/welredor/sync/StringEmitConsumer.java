/*
 * Consumer that casts each received value to String and passes it to onNext of field g on the
 * captured j_2. A value that is not a String throws ClassCastException.
 */
package app.welredor.sync;

import functions.ConsumerFunction;

public final class StringEmitConsumer implements ConsumerFunction {
    public final com.welredor.android.engine.j_2 engine;

    public StringEmitConsumer(com.welredor.android.engine.j_2 engine) {
        this.engine = engine;
    }

    @Override
    public final void accept(Object input) {
        com.welredor.android.engine.j_2 engine = this.engine;
        String value = (String) input;
        engine.g.onNext(value);
    }
}
