/*
 * Callable that defers a SourceFactory. Each call invokes the factory again and returns the
 * ResultSource it produces, so a new source is built per call rather than once at construction.
 */
package app.events;

import app.checks.NullChecks;
import app.functions.SourceFactory;
import app.rx.ResultSource;
import java.util.concurrent.Callable;

public final class InvokeCallable implements Callable {
    public final SourceFactory source;

    public InvokeCallable(SourceFactory callableSource) {
        this.source = callableSource;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        SourceFactory source = this.source;
        NullChecks.checkNotNullParameter("$source", source);
        return (ResultSource)source.invoke();
    }
}
