/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package holders;
import android.content.Context;

/** A context with a kind and a value (e.g. the framework's settings). */
public final class ContextHolder {
    public final Context context;
    public final int kind;
    public final Object value;

    public ContextHolder(Context context, int kind, Object value) {
        this.context = context;
        this.kind = kind;
        this.value = value;
    }
}
