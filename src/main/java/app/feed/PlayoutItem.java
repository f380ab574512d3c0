/*
 * Schedule entry for one played track. It runs the base parse for status, start time and duration,
 * then reads its own DOM attributes, and toString prints them.
 */
package app.feed;

import org.w3c.dom.Element;


public final class PlayoutItem extends ScheduleEntry
{
    public String type;
    public String artist;
    public String buyUrl;
    public String album;
    public String imageUrl;

    public PlayoutItem()
    {
        // The marker constructor ignores its argument, so this is the same as the no-arg base
        // constructor.
        super(0);
    }

    @Override
    public final void parse(Element element)
    {
        super.parse(element);
        this.type = element.getAttribute("type");
        // Overwrites any title with the "title" attribute; per DOM, a missing attribute yields an
        // empty string.
        this.title = element.getAttribute("title");
        this.artist = element.getAttribute("artist");
        // The attribute is named "buyUrl1" while the field is buyUrl.
        this.buyUrl = element.getAttribute("buyUrl1");
        this.album = element.getAttribute("album");
        this.imageUrl = element.getAttribute("imageUrl");
    }

    @Override
    public final String toString()
    {
        return "PlayoutItem{artist='" + this.artist + "', type='" + this.type + "', buyUrl1='" + this.buyUrl
                + "', album='" + this.album + "', imageUrl='" + this.imageUrl + "'}";
    }
}
