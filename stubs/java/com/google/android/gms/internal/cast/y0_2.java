/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.google.android.gms.internal.cast;
import android.util.Log;

import retrofit2.Response;

/** The SDK's log of a failed service-layer answer (a helper of the SDK, not of Play services). */
public final class y0_2 {
    private y0_2() {
    }

    public static void b(Response<?> response) {
        Log.w("Serendipity", "service layer answered " + response.code() + " " + response.message());
    }
}
