/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package util;
/** The reference mark the SDK's timings start from (timing logs are off in this build). */
public final class TimingConstants {
    public static final int reference = 0;

    private TimingConstants() {
    }
}
