/*
 * Subclasses WearableClientBase and adds one ListenerRegistry2 created with each instance,
 * otherwise passing context and options straight to the base constructor.
 */
package app.wearable;

import android.content.Context;

import wearableapi.WearableClientBase;

public final class WearableClient2 extends WearableClientBase {
    public final ListenerRegistry2 listenerRegistry = new ListenerRegistry2();

    public WearableClient2(Context context, com.google.android.gms.common.api.b_2.a_2 options) {
        super(context, options);
    }
}
