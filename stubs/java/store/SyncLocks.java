/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package store;
/** Serialises access to the analytics, consumption and error stores. */
public final class SyncLocks {
    public static final Object analyticsLock = new Object();
    public static final Object consumptionLock = new Object();
    public static final Object errorsLock = new Object();

    private SyncLocks() {
    }
}
