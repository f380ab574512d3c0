/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package store;
import android.content.Context;

/** The consumption (listening) records the app reported. */
public final class ConsumptionStore extends RecordStore {
    public ConsumptionStore(Context context) {
        super(context, "serendipity_consumption");
    }
}
