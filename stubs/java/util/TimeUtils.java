/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package util;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** The service layer's times: ISO UTC strings, and day buckets for counters and errors. */
public final class TimeUtils {
    public static final DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    private TimeUtils() {
    }

    public static int bucketOf(long millis) {
        return (int) (millis / 86_400_000L);
    }

    public static synchronized String formatTimestamp(long millis) {
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utcFormat.format(millis);
    }

    /** 0 for a missing or unreadable time. */
    public static synchronized long toMillis(String utc) {
        try {
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return utc == null ? 0L : utcFormat.parse(utc).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
