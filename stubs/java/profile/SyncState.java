/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package profile;
import com.norrilor.serendipity.internal.cvcql.action.ContainerAction;

import java.util.ArrayList;
import java.util.List;

import sync.SyncInput;

/** What one profile upload sent, to be removed from the stores once it is taken. */
public final class SyncState {
    public final SyncInput input;
    public final List<?> received;
    public final List<ContainerAction> actions;
    public final List<ContainerAction> errors;

    public SyncState(SyncInput input, ArrayList received, ArrayList actions, ArrayList<ContainerAction> errors) {
        this.input = input;
        this.received = received;
        this.actions = actions;
        this.errors = errors;
    }
}
