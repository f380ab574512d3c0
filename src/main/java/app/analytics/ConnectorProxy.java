/*
 * Forwards AnalyticsConnector calls to a connector that a deferred provider supplies later. The
 * constructor registers a ConnectorInjector, which fills the atomic delegate. Until then, the
 * three query methods answer false or the shared no-op property. logEvent never reads the
 * delegate; it hands a LogEventTask to the provider's whenAvailable instead.
 */
package app.analytics;

import java.util.concurrent.atomic.AtomicReference;

import app.provider.DeferredProvider;

import deferred.StateListener;

import events.EventParams;

public final class ConnectorProxy implements AnalyticsConnector {
    public static final NoOpConnector noOpConnector = new NoOpConnector();
    public final StateListener<AnalyticsConnector> deferredConnector;
    /**
     * Null until the injector runs; each method reads it once into a local, so the null check and
     * the forwarded call use the same instance.
     */
    public final AtomicReference<AnalyticsConnector> delegate = new AtomicReference<>(null);

    public static final class NoOpConnector implements UserProperty {
    }

    public ConnectorProxy(StateListener<AnalyticsConnector> deferredConnector) {
        // Registration happens in the constructor, so the proxy is wired to the provider before
        // any of its methods can be called.
        this.deferredConnector = deferredConnector;
        ((DeferredProvider) deferredConnector).whenAvailable(new ConnectorInjector(this));
    }

    @Override
    public final boolean hasUserProperty(String name) {
        AnalyticsConnector analyticsConnector = this.delegate.get();
        return analyticsConnector != null && analyticsConnector.hasUserProperty(name);
    }

    @Override
    public final UserProperty getUserProperty(String name) {
        AnalyticsConnector analyticsConnector = this.delegate.get();
        return analyticsConnector == null ? noOpConnector : analyticsConnector.getUserProperty(name);
    }

    @Override
    public final void logEvent(String name, String origin, long timestamp, EventParams params) {
        StateListener<AnalyticsConnector> deferredConnector = this.deferredConnector;
        LogEventTask logEventTask = new LogEventTask(name, origin, timestamp, params);
        ((DeferredProvider) deferredConnector).whenAvailable(logEventTask);
    }

    @Override
    public final boolean isAvailable() {
        AnalyticsConnector analyticsConnector = this.delegate.get();
        return analyticsConnector != null && analyticsConnector.isAvailable();
    }
}
