/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.cvcql.parser;
/** What a notification shows and opens. */
public class CvcqlPayload {
    private String title;
    private String message;
    private String uri;
    private String notificationType;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUri() {
        return uri;
    }

    public String getNotificationType() {
        return notificationType;
    }
}
