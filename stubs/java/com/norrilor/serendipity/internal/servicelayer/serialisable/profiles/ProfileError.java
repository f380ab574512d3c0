/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.servicelayer.serialisable.profiles;
/** A rejected action: its id, the code of the check it failed and when (UTC). */
public class ProfileError {
    private final String actionId;
    private final int error;
    private final String timestamp;

    public ProfileError(String actionId, int error, String timestamp) {
        this.actionId = actionId;
        this.error = error;
        this.timestamp = timestamp;
    }
}
