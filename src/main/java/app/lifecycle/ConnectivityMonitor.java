package app.lifecycle;

/**
 * A monitor for connectivity changes.
 */
public interface ConnectivityMonitor extends SyncSession {

    /**
     * An interface for listening to connectivity events detected by a {@link ConnectivityMonitor}.
     */
    interface ConnectivityListener {
    }
}
