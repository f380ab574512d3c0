/*
 * Contract for an analytics backend: user-property queries, timestamped event logging with an
 * origin, and an availability check.
 */
package app.analytics;

import events.EventParams;

public interface AnalyticsConnector {
    boolean hasUserProperty(String name);
    UserProperty getUserProperty(String name);
    void logEvent(String name, String origin, long timestamp, EventParams params);
    boolean isAvailable();
}
