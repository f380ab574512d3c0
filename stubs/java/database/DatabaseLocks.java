/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package database;
/** Serialises access to the received-profile and action stores (the latter shared with ui.SyncLocks). */
public final class DatabaseLocks {
    public static final Object receivedLock = new Object();
    public static final Object actionLock = ui.SyncLocks.actionLock;

    private DatabaseLocks() {
    }
}
