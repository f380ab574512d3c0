/*
 * Adapts one stored target to two callback interfaces. invoke reads the loading flag g from a v0_2
 * target and reports it through both loading callbacks of the listener. onReceived forwards a
 * premium flag to RevenueCatManager.
 */
package com.bratebex.listen.model;

import com.revenuecat.purchases.interfaces.Callback;

import ea.o_2;

import z7.v0_2;
import z7.y0_2;

public final class LoadingStateCallback implements Callback, o_2.a_2 {
    public final Object target;

    public LoadingStateCallback(Object obj) {
        this.target = obj;
    }

    @Override
    public final void invoke(Object obj) {
        v0_2 state = (v0_2) this.target;
        y0_2.b_2 listener = (y0_2.b_2) obj;
        // Both callbacks receive the same value, so a listener that implements either method sees
        // the change.
        listener.onLoadingChanged(state.g);
        listener.onIsLoadingChanged(state.g);
    }

    @Override
    public final void onReceived(Object obj) {
        RevenueCatManager.onPremiumChanged((RevenueCatManager) this.target, (Boolean) obj);
    }
}
