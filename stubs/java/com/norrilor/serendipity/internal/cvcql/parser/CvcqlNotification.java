/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.cvcql.parser;
/** When or where to notify (a calendar or a journey action) and what to show. */
public class CvcqlNotification {
    private CvcqlCalendarAction calendarAction;
    private CvcqlJourneyAction journeyAction;
    private CvcqlPayload payload;

    public boolean isCalendarAction() {
        return calendarAction != null;
    }

    public boolean isJourneyAction() {
        return journeyAction != null;
    }

    public CvcqlCalendarAction getCalendarAction() {
        return calendarAction;
    }

    public CvcqlJourneyAction getJourneyAction() {
        return journeyAction;
    }

    public CvcqlPayload getPayload() {
        return payload;
    }
}
