/*
 * Turns a schedule DOM element into a status, a start time in epoch milliseconds and a duration in
 * milliseconds. Subclasses call parse first and then read their own attributes. The element is
 * kept in a field for that later use.
 */
package app.feed;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.w3c.dom.Element;

import dates.DateFormats;
import app.lifecycle.Logger;

public class ScheduleEntry
{
    public String title;
    public String status;
    public long startTime;
    public int durationMillis;
    public String durationText;
    /**
     * Set by parse; stays null until parse runs.
     */
    public Element element = null;

    public ScheduleEntry() {}

    public void parse(Element element)
    {
        this.element = element;
        this.status = element.getAttribute("status");
        // Read back through the stored field, which was assigned just above.
        String time = this.element.getAttribute("time");
        if (time != null)
        {
            Calendar calendar = new GregorianCalendar();

            try
            {
                calendar.setTime(DateFormats.timeFormat.parse(time));
            }
            catch (ParseException e)
            {
                // Second attempt: a trailing "Z" is rewritten as the numeric offset "-0000" before
                // parsing again.
                try
                {
                    time = time.replace("Z", "-0000");
                    calendar.setTime(DateFormats.timeFormat.parse(time));
                }
                catch (ParseException e1)
                {
                    try
                    {
                        // The suffix is added to the already rewritten string, so a "Z" value is
                        // tried with both changes. When all three attempts fail, the start time
                        // falls back to now.
                        time = time + "-0000";
                        calendar.setTime(DateFormats.timeFormat.parse(time));
                    }
                    catch (ParseException e2)
                    {
                        Logger.logVerbose("Can't parse time (" + time + ") - defaulting to current time");
                        calendar.setTime(new Date());
                    }
                }
            }

            this.startTime = calendar.getTimeInMillis();
        }

        this.durationText = this.element.getAttribute("duration");
        if (this.durationText != null)
        {
            try
            {
                Date duration = DateFormats.durationFormat.parse(this.durationText);
                // Only the hours, minutes and seconds of the parsed Date are used. For example, 1
                // h 30 min 0 s gives (3600 + 1800 + 0) * 1000 = 5,400,000 ms.
                this.durationMillis = (duration.getHours() * 3600 + duration.getMinutes() * 60 + duration.getSeconds()) * 1000;
            }
            catch (ParseException e)
            {
                StringBuilder message = new StringBuilder("Can't parse duration (");
                message.append(this.durationText);
                message.append(") - defaulting to 00:00");
                Logger.logVerbose(message.toString());
                // On failure the duration becomes 3,600,000 ms and parse returns at once.
                this.durationMillis = 3600000;
                return;
            }
        }
    }

    /**
     * Ignores its argument; subclasses call it with 0.
     */
    public ScheduleEntry(int marker) {}
}
