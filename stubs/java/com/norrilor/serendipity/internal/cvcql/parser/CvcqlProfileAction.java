/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.cvcql.parser;
/** An action for the users of one profile: its id, versions, expiry (UTC) and notification. */
public class CvcqlProfileAction {
    private String profileName;
    private String expires;
    private String actionId;
    private String cvcqlVersion;
    private int actionVersion;
    private int minProfileVersion;
    private CvcqlNotification cvcqlNotification;

    public String getProfileName() {
        return profileName;
    }

    public String getExpires() {
        return expires;
    }

    public String getActionId() {
        return actionId;
    }

    public String getCvcqlVersion() {
        return cvcqlVersion;
    }

    public int getActionVersion() {
        return actionVersion;
    }

    public int getMinProfileVersion() {
        return minProfileVersion;
    }

    public CvcqlNotification getCvcqlNotification() {
        return cvcqlNotification;
    }

    @Override
    public String toString() {
        return "CvcqlProfileAction{" + actionId + ", " + profileName + "}";
    }
}
