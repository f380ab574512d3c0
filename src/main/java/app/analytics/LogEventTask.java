/*
 * Deferred logging step queued by ConnectorProxy.logEvent. It captures one event's name, origin,
 * timestamp and parameters, and when the state becomes available it forwards them unchanged to the
 * AnalyticsConnector held in that state.
 */
package app.analytics;

import events.EventParams;

import deferred.StateHolder;
import deferred.StateListener;

public final class LogEventTask implements StateListener.Listener {
    public final String eventName;
    public final String origin;
    public final EventParams params;
    /**
     * The event keeps the timestamp the caller passed in, not the time it is finally delivered.
     */
    public final long timestamp;

    public LogEventTask(String eventName, String origin, long timestamp, EventParams params) {
        this.eventName = eventName;
        this.origin = origin;
        this.timestamp = timestamp;
        this.params = params;
    }

    @Override
    public final void onAvailable(StateHolder state) {
        String eventName = this.eventName;
        String origin = this.origin;
        long timestamp = this.timestamp;
        EventParams params = this.params;
        ((AnalyticsConnector) state.get()).logEvent(eventName, origin, timestamp, params);
    }
}
