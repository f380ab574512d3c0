/*
 * Stream transformer that flat-maps every upstream item to a Single through SingleStepFunction
 * with kind 0 and the captured EventSyncCoordinator, merging the results into one stream.
 */
package app.welredor.sync;

import reactive.Observable2;
import reactive.StreamTransformer;

public final class EventQueryTransformer implements StreamTransformer {
    public final EventSyncCoordinator coordinator;

    public EventQueryTransformer(EventSyncCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    @Override
    public final Observable2 transform(Observable2 upstream) {
        EventSyncCoordinator coordinator = this.coordinator;
        return upstream.flatMapSingle(new SingleStepFunction(coordinator, 0));
    }
}
