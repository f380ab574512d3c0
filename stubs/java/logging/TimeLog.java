/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package logging;
import util.TimeUtils;

/** A time as the SDK's logs write it. */
public final class TimeLog {
    private TimeLog() {
    }

    public static String format(long millis) {
        return TimeUtils.formatTimestamp(millis);
    }
}
