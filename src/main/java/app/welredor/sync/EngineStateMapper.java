/*
 * Stateless mapper selected by kind. Kind 0 wraps an incoming RhinoEventSyncEngine in Single2.of
 * so it can be returned from a Single-producing step. Any other kind takes the sessionId out of a
 * UserIdAndSessionId and wraps it in Present, dropping the user id.
 */
package app.welredor.sync;

import com.welredor.android.rhinoengine.RhinoEventSyncEngine;

import app.events.UserIdAndSessionId;

import functions.MapFunction;

import optional.Present;

import reactive.Single2;

public final class EngineStateMapper implements MapFunction {
    public final int kind;

    public EngineStateMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        Object result;
        switch (this.kind) {
            case 0:
                RhinoEventSyncEngine engine = (RhinoEventSyncEngine) input;
                result = Single2.of(engine);
                break;
            default:
                UserIdAndSessionId userIdAndSessionId = (UserIdAndSessionId) input;
                result = new Present<>(userIdAndSessionId.sessionId);
        }

        return result;
    }
}
