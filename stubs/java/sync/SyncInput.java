/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package sync;
import android.content.Context;

import com.norrilor.serendipity.internal.servicelayer.serialisable.framework.FrameworkData;

import prefs.PreferenceStore;

/** What a profile upload needs: the context, the framework's account and its settings. */
public final class SyncInput {
    public final Context context;
    public final FrameworkData account;
    public final PreferenceStore prefs;

    public SyncInput(Context context, FrameworkData account, PreferenceStore prefs) {
        this.context = context;
        this.account = account;
        this.prefs = prefs;
    }
}
