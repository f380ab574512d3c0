/*
 * Listener that ConnectorProxy registers on its deferred provider; when the state becomes
 * available it casts that state's value to AnalyticsConnector and stores it as the proxy's
 * delegate.
 */
package app.analytics;

import deferred.StateHolder;
import deferred.StateListener;

public final class ConnectorInjector implements StateListener.Listener {
    public final ConnectorProxy connectorProxy;

    public ConnectorInjector(ConnectorProxy connectorProxy) {
        this.connectorProxy = connectorProxy;
    }

    @Override
    public final void onAvailable(StateHolder state) {
        this.connectorProxy.delegate.set((AnalyticsConnector) state.get());
    }
}
