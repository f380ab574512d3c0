/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.cvcql.parser;
/** The kind of a stored action: a timed (calendar) or a place (journey) notification, or a rejected one. */
public enum CvcqlAction$Type {
    UNKNOWN, CALENDAR, JOURNEY
}
