/*
 * Callable that builds a lazy pipeline for one named event type each time it is called. The
 * pipeline takes the first value of the EventManager's events source, which fails if that source
 * completes empty. It maps that value through LookalikeMapper kind 0 to the TimeoutSelector's
 * Integer. It then flat-maps the Integer into a Maybe through FetchFunction with the source
 * factory and the name.
 */
package app.events;

import app.checks.NullChecks;
import app.functions.SourceFactory;
import app.functions.TimeoutSelector;
import com.welredor.android.event.EventManager;
import com.welredor.android.event.FetchFunction;
import io.reactivex.internal.operators.single.SingleFlatMapMaybe;
import io.reactivex.internal.operators.single.SingleMap;
import java.util.concurrent.Callable;

public final class TimeoutFallbackCall implements Callable {
    public final EventManager eventManager;
    public final TimeoutSelector timeout;
    public final SourceFactory source;
    public final String name;

    public TimeoutFallbackCall(EventManager eventManager, TimeoutSelector timeoutFunction, SourceFactory callableSource, String str) {
        this.eventManager = eventManager;
        this.timeout = timeoutFunction;
        this.source = callableSource;
        this.name = str;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        EventManager eventManager = this.eventManager;
        TimeoutSelector timeoutSelector = this.timeout;
        SourceFactory source = this.source;
        String eventType = this.name;
        NullChecks.checkNotNullParameter("this$0", eventManager);
        NullChecks.checkNotNullParameter("$timeout", timeoutSelector);
        NullChecks.checkNotNullParameter("$source", source);
        NullChecks.checkNotNullParameter("$name", eventType);

        // Nothing is subscribed here; the returned SingleFlatMapMaybe only runs once a caller
        // subscribes to it.
        return new SingleFlatMapMaybe(new SingleMap(eventManager.eventsSource.observe().firstOrError(), new LookalikeMapper(timeoutSelector, 0)),
        new FetchFunction(eventManager, source, eventType));
    }
}
