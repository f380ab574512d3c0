/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.cvcql.action;
import com.google.gson.Gson;
import com.norrilor.serendipity.internal.cvcql.parser.CvcqlAction$Type;
import com.norrilor.serendipity.internal.cvcql.parser.CvcqlProfileAction;

/**
 * A received profile action as it is stored: accepted (with its notification time) or rejected
 * (with the code of the check it failed). received is when it was stored.
 */
public class ContainerAction {
    private final CvcqlProfileAction profileAction;
    private final CvcqlAction$Type type;
    private final int actionError;
    private final long time;
    private final boolean active;
    private final long received;

    public ContainerAction(CvcqlProfileAction profileAction, CvcqlAction$Type type, int actionError, long received) {
        this(profileAction, type, actionError, 0L, false, received);
    }

    public ContainerAction(CvcqlProfileAction profileAction, CvcqlAction$Type type, long time, boolean active, long received) {
        this(profileAction, type, 0, time, active, received);
    }

    private ContainerAction(CvcqlProfileAction profileAction, CvcqlAction$Type type, int actionError, long time,
                            boolean active, long received) {
        this.profileAction = profileAction;
        this.type = type;
        this.actionError = actionError;
        this.time = time;
        this.active = active;
        this.received = received;
    }

    public CvcqlProfileAction getProfileAction() {
        return profileAction;
    }

    public CvcqlAction$Type getType() {
        return type;
    }

    public String getActionId() {
        return profileAction.getActionId();
    }

    /** For a rejected action, when it was rejected. */
    public long getErrorTimestamp() {
        return received;
    }

    public int getActionError() {
        return actionError;
    }

    public long getTime() {
        return time;
    }

    public long getReceived() {
        return received;
    }

    /** The notification's payload as JSON, for the app's own notification receiver. */
    public String getSerendipityNotification() {
        return new Gson().toJson(profileAction.getCvcqlNotification().getPayload());
    }

    @Override
    public String toString() {
        return "ContainerAction{" + profileAction + ", " + type + ", " + actionError + "}";
    }
}
