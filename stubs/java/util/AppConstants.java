/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package util;
/** Status and error marks of the SDK's logs (logs are off in this build). */
public final class AppConstants {
    public static final int status = 0;
    public static final int errorCode = 1;

    private AppConstants() {
    }
}
