/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package journey;
import android.content.Context;
import android.location.Location;

import com.norrilor.serendipity.internal.cvcql.action.ContainerAction;
import com.norrilor.serendipity.internal.cvcql.parser.CvcqlAction$Type;

import notify.NotificationSender;
import prefs.PreferenceStore;
import ui.ActionStore;

/** On arriving at a place, shows the stored journey actions. */
public final class JourneyLauncher {
    public static final Object lock = new Object();

    private JourneyLauncher() {
    }

    public static void launch(Context context, Location entered, PreferenceStore preferences) {
        synchronized (lock) {
            for (ContainerAction action : new ActionStore(context).readActions()) {
                if (action.getType() == CvcqlAction$Type.JOURNEY) {
                    new NotificationSender(context, preferences).send(action);
                }
            }
        }
    }
}
