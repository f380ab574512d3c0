package dates;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date formats of the schedule and playout XML: times as ISO with an RFC 822 zone
 * ("2024-03-01T07:00:00+0000"), durations as "HH:mm:ss".
 */
public final class DateFormats {

    public static final DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK);

    public static final DateFormat durationFormat = new SimpleDateFormat("HH:mm:ss", Locale.UK);

    private DateFormats() {
    }
}
