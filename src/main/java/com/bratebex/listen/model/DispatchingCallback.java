/*
 * Lets one object serve as any of several single-method callback interfaces, so a caller can pass
 * it wherever one of those listeners is needed. The int given at construction picks the branch
 * inside accept, apply and invoke, and target is cast to the class that branch expects. A type
 * that does not match its target fails only when a method is called, with ClassCastException.
 * onReceived ignores the type and always forwards to RevenueCatManager.
 */
package com.bratebex.listen.model;

import a8.v0_2;

import arrow.core.Either;

import app.pipeline.z_2;

import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.event.SessionIdProviderImpl;
import com.welredor.android.metrics.MetricTrackerImpl;
import com.revenuecat.purchases.interfaces.Callback;

import ea.o_2;

import app.memory.i_2;

import java.io.IOException;
import java.util.List;

import lb.p_2;

import app.events.u;

import s1.f_2;

import z7.o0_2;
import z7.y0_2;

import app.metrics.h_2;

import zi.g_2;

// Each callback method dispatches on the type chosen at construction.
public final class DispatchingCallback implements Callback, o_2.a_2, g_2, zi.o_2 {
    public final int type;
    public final Object target;

    public DispatchingCallback(Object obj, int i10) {
        this.type = i10;
        this.target = obj;
    }

    @Override
    public void accept(Object obj) throws IOException {
        switch (this.type) {
            case 0: {
                i_2 owner = (i_2) this.target;
                owner.a();
                return;
            }
            // Binds the string as parameter 1 of the statement taken from daoImpl.d, then runs it
            // between daoImpl.a.c() and the finally block.
            case 1: {
                p_2 owner = (p_2) this.target;
                String value = (String) obj;
                rg.a_2 dao = (rg.a_2) owner.b;
                rg.d_2 daoImpl = (rg.d_2) dao;
                daoImpl.a.b();
                f_2 statement = daoImpl.d.a();
                statement.p0(1, value);
                daoImpl.a.c();
                try {
                    statement.E();
                    daoImpl.a.m();
                } finally {
                    daoImpl.a.i();
                    daoImpl.d.c(statement);
                }
                return;
            }
            default:
                com.welredor.android.identify.c_2.a((com.welredor.android.identify.c_2) this.target, (Either) obj);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.type) {
            case 0: {
                og.e_2 owner = (og.e_2) this.target;
                List errors = (List) obj;
                return xi.o_2.fromIterable(errors).flatMapCompletable(new z_2(owner, 0));
            }
            case 1: {
                SessionIdProviderImpl sessionIdProvider = (SessionIdProviderImpl) this.target;
                String userId = (String) obj;
                // startWith(Boolean.TRUE) makes the stream emit true first, so the mapping built
                // with userId runs at once instead of waiting for the first value from
                // sessionIdProvider.k.
                return sessionIdProvider.k.startWith(Boolean.TRUE).map(new u(userId, 1, sessionIdProvider));
            }
            default: {
                MetricTrackerImpl tracker = (MetricTrackerImpl) this.target;
                s2.f_2 values = (s2.f_2) obj;
                zg.a_2 metric = (zg.a_2) values.a;
                SdkConfiguration config = (SdkConfiguration) values.b;
                Integer chance = (Integer) values.c;
                Integer totalEvents = (Integer) values.d;
                Integer totalSegments = (Integer) values.e;
                // Unboxing these three Integers throws NullPointerException if any of those slots
                // of the tuple is null.
                int chanceValue = chance;
                int totalSegmentsValue = totalSegments;
                int totalEventsValue = totalEvents;
                h_2 action = new h_2(chanceValue, config, tracker, totalEventsValue, totalSegmentsValue, metric);
                return new ej.d_2(action).i(sj.a_2.c);
            }
        }
    }

    @Override
    public void invoke(Object obj) {
        // invoke has no case 0, so type 0 and every other value but 1 take the default branch and
        // cast the argument to v0_2.
        switch (this.type) {
            case 1:
                ((y0_2.b_2) obj).onMediaMetadataChanged((o0_2) this.target);
                return;
            default:
                ((v0_2) obj).l0();
                return;
        }
    }

    @Override
    public void onReceived(Object obj) {
        RevenueCatManager.onBillingConfigChanged((RevenueCatManager) this.target, (Boolean) obj);
    }
}
