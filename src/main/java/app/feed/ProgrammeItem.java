/*
 * Schedule entry for a programme. It reuses base parsing for status, time and duration, then takes
 * its title from the element's "name" attribute.
 */
package app.feed;

import org.w3c.dom.Element;

public final class ProgrammeItem extends ScheduleEntry
{
    public ProgrammeItem()
    {
        super(0);
    }

    @Override
    public final void parse(Element element)
    {
        super.parse(element);
        this.title = element.getAttribute("name");
        element.getAttribute("description");
        element.getAttribute("imageUrl");
        element.getAttribute("presenter");
    }
}
