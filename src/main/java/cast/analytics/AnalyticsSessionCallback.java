/*
 * Adapts one held object to many callback interfaces: each method casts wrapped to the type it
 * needs, so an instance serves only the methods that match what it was built with, and kind picks
 * the branch in zza_5 and zza_4. The methods taking an f_2 cast it to c_2 and drive a shared x0_2.
 * D, b and d pass the session to d, X passes it to e, and L, W and x hand it to x0_2.a. D, T, X, b
 * and d build a w1_2 from the a1_2 in f and send it through a.a with codes 225, 226, 221, 227 and
 * 222. zza_5 gathers futures from a t71 registry, the capacity constructor and putProvider fill a
 * LinkedHashMap, and getMediaType maps a JSONObject field.
 */
package cast.analytics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.ak_2;
import com.google.android.gms.internal.ads.db2;
import com.google.android.gms.internal.ads.dv1;
import com.google.android.gms.internal.ads.ev1;
import com.google.android.gms.internal.ads.go0;
import com.google.android.gms.internal.ads.hc1;
import com.google.android.gms.internal.ads.io_2;
import com.google.android.gms.internal.ads.kc1;
import com.google.android.gms.internal.ads.ln0;
import com.google.android.gms.internal.ads.pu1;
import com.google.android.gms.internal.ads.qg1;
import com.google.android.gms.internal.ads.rq1;
import com.google.android.gms.internal.ads.t50;
import com.google.android.gms.internal.ads.t71;
import com.google.android.gms.internal.ads.tu1;
import com.google.android.gms.internal.ads.u71;
import com.google.android.gms.internal.ads.w71;
import com.google.android.gms.internal.ads.wa0;
import com.google.android.gms.internal.ads.yj_2;
import com.google.android.gms.internal.ads.yn_2;
import com.google.android.gms.internal.ads.zzfuv;
import com.google.android.gms.internal.ads.zzfuy;
import com.google.android.gms.internal.cast.a1_2;
import com.google.android.gms.internal.cast.b1_2;
import com.google.android.gms.internal.cast.n1_2;
import com.google.android.gms.internal.cast.n5_2;
import com.google.android.gms.internal.cast.o1;
import com.google.android.gms.internal.cast.v1_2;
import com.google.android.gms.internal.cast.w1_2;
import com.google.android.gms.internal.cast.x0_2;

import fb.c_2;
import fb.f_2;
import fb.h_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oa.m_2;

import org.json.JSONObject;

import qb.i_2;

import reflect.e_2;

import uc.f4_2;
import uc.l6_2;

import yc.d_2;

public class AnalyticsSessionCallback implements d_2, ln0, wa0, pu1, qg1, h_2, l6_2 {
    /**
     * Runtime type decides which methods are usable; a method whose cast does not match this
     * object throws ClassCastException.
     */
    public final Object wrapped;
    /**
     * Read only by zza_5 (4 builds futures, any other value returns rq1.o(null)) and zza_4 (2
     * treats wrapped as a String, any other as a yj_2); the capacity constructor sets it to 8.
     */
    public final int kind;

    /**
     * Stores both values as given; nothing checks that kind fits the type of o.
     */
    public AnalyticsSessionCallback(Object o, int kind) {
        this.kind = kind;
        this.wrapped = o;
    }


    /**
     * Only the cast has an effect: a non-c_2 session throws ClassCastException, otherwise nothing
     * happens.
     */
    @Override
    public final void A(f_2 session) {
        c_2 castSession = (c_2) session;
    }

    /**
     * Order matters here: d runs with the session before f is read, the event is built from f and
     * status before x0_2.b runs, and d.removeCallbacks(c) comes last.
     */
    @Override
    public final void D(f_2 session, int status) {
        c_2 castSession = (c_2) session;
        x0_2 analytics = (x0_2) wrapped;
        jb.b_2 logger = x0_2.g;
        analytics.d(castSession);
        i_2.i(((x0_2) wrapped).f);
        x0_2 current = (x0_2) wrapped;
        w1_2 event = current.b.a(current.f, status);
        ((x0_2) wrapped).a.a(event, 225);
        x0_2.b((x0_2) wrapped);
        x0_2 latest = (x0_2) wrapped;
        latest.d.removeCallbacks(latest.c);
    }

    /**
     * L, W and x share this single delegation with identical arguments.
     */
    @Override
    public final void L(f_2 session, int status) {
        x0_2.a((x0_2) wrapped, (c_2) session, status);
    }

    @Override
    public final void T(f_2 session, String sessionId) {
        c_2 castSession = (c_2) session;
        x0_2 analytics = (x0_2) wrapped;
        SharedPreferences sharedPreferences = analytics.e;
        // h is asked twice: first about the in-memory f, then again after f has been replaced by
        // the value read from preferences.
        if (analytics.h(sessionId)) {
            jb.b_2 logger = x0_2.g;
            logger.a("Use the existing ApplicationAnalyticsSession if it is available and valid.");
            i_2.i(analytics.f);
        } else {
            a1_2 restored;
            // With no preferences nothing can be restored, so f becomes null and the second h
            // check sends control to the create branch unless h accepts null.
            if (sharedPreferences == null) {
                jb.b_2 logger = a1_2.i;
                restored = null;
            } else {
                // Restored only when every required key was stored
                restored = null;
                // The nested contains checks require five keys in order; if any is missing,
                // restored stays null even though candidate already holds some fields, e.g. with
                // application_id, receiver_metrics_id and analytics_session_id present but no
                // event_sequence_number.
                a1_2 candidate = new a1_2();
                if (sharedPreferences.contains("application_id")) {
                    candidate.a = sharedPreferences.getString("application_id", "");
                    if (sharedPreferences.contains("receiver_metrics_id")) {
                        candidate.b = sharedPreferences.getString("receiver_metrics_id", "");
                        if (sharedPreferences.contains("analytics_session_id")) {
                            candidate.c = sharedPreferences.getLong("analytics_session_id", 0L);
                            if (sharedPreferences.contains("event_sequence_number")) {
                                candidate.d = sharedPreferences.getInt("event_sequence_number", 0);
                                if (sharedPreferences.contains("receiver_session_id")) {
                                    candidate.e = sharedPreferences.getString("receiver_session_id", "");
                                    // These three keys are not checked with contains, so missing
                                    // values read as 0 or the empty string.
                                    candidate.f = sharedPreferences.getInt("device_capabilities", 0);
                                    candidate.g = sharedPreferences.getString("device_model_name", "");
                                    candidate.h = sharedPreferences.getInt("analytics_session_start_type", 0);
                                    restored = candidate;
                                }
                            }
                        }
                    }
                }
            }
            // Assigned even when null, which drops the previous f before the second validity
            // check.
            analytics.f = restored;
            if (analytics.h(sessionId)) {
                jb.b_2 logger = x0_2.g;
                logger.a("Use the restored ApplicationAnalyticsSession if it is valid.");
                i_2.i(analytics.f);
                // Sets the static counter j one past the restored c; a restored c of 41 gives j
                // 42.
                a1_2.j = analytics.f.c + 1;
            } else {
                jb.b_2 logger = x0_2.g;
                logger.a("The restored ApplicationAnalyticsSession is not valid, create a new one.");
                // A fresh a1_2 instead bumps j by one, takes its a from x0_2.c() and its e from
                // the sessionId passed in.
                a1_2 created = new a1_2();
                a1_2.j++;
                analytics.f = created;
                created.a = x0_2.c();
                analytics.f.e = sessionId;
            }
        }
        i_2.i(((x0_2) wrapped).f);

        x0_2 current = (x0_2) wrapped;
        v1_2 builder = current.b.b(current.f);

        // Replaces the event's o1 with a copy whose f is set to 10.
        n1_2 infoBuilder = o1.i(((w1_2) builder.b).h());
        infoBuilder.f(10);
        o1 info = (o1) infoBuilder.c();
        builder.f(info);

        // The second copy is read from builder.b only after builder.f(info) has run.
        n5_2 flagBuilder = o1.i(((w1_2) builder.b).h());
        // When c is set, e() runs and c is cleared before the first write into b, so any later
        // write on the same builder skips e().
        if (flagBuilder.c) {
            flagBuilder.e();
            flagBuilder.c = false;
        }
        // Writes a fixed true here, where b writes its state argument.
        o1.n((o1) flagBuilder.b, true);
        if (builder.c) {
            builder.e();
            builder.c = false;
        }

        // Puts the flagged o1 into the event before the final c() build.
        w1_2.n((w1_2) builder.b, (o1) flagBuilder.c());

        // Built once and sent with code 226.
        w1_2 event = (w1_2) builder.c();

        ((x0_2) wrapped).a.a(event, 226);
    }

    @Override
    public final void W(f_2 session, int status) {
        x0_2.a((x0_2) wrapped, (c_2) session, status);
    }

    @Override
    public final void X(f_2 session) {
        c_2 castSession = (c_2) session;
        // A non-null f only produces a warning; control continues into e regardless.
        if (((x0_2) wrapped).f != null) {
            jb.b_2 logger = x0_2.g;
            logger.c("Start a session while there's already an active session. Create a new one.");
        }
        ((x0_2) wrapped).e(castSession);
        x0_2 analytics = (x0_2) wrapped;
        b1_2 eventFactory = analytics.b;
        a1_2 analyticsSession = analytics.f;
        v1_2 builder = eventFactory.b(analyticsSession);
        // Start type 1, the value T restores from analytics_session_start_type, adds info value
        // 17; any other value sends the event as built.
        if (analyticsSession.h == 1) {
            n1_2 infoBuilder = o1.i(((w1_2) builder.b).h());
            infoBuilder.f(17);
            o1 info = (o1) infoBuilder.c();
            builder.f(info);
        }
        ((x0_2) wrapped).a.a((w1_2) builder.c(), 221);
    }

    @Override
    public final void a(String origin, Bundle bundle) {
        // TextUtils.isEmpty is true for null or empty, so only those origins reach the logging
        // call; any other origin throws.
        if (!TextUtils.isEmpty(origin)) {
            ((f4_2) wrapped).getClass();

            throw new IllegalStateException("Unexpected call on client side");
        }
        ((f4_2) wrapped).a.n.getClass();
        ((f4_2) wrapped).j("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }
    @Override
    public final void b(f_2 session, boolean state) {
        c_2 castSession = (c_2) session;
        x0_2 analytics = (x0_2) wrapped;
        jb.b_2 logger = x0_2.g;
        analytics.d(castSession);
        i_2.i(((x0_2) wrapped).f);
        x0_2 current = (x0_2) wrapped;
        v1_2 builder = current.b.b(current.f);
        n5_2 flagBuilder = o1.i(((w1_2) builder.b).h());
        if (flagBuilder.c) {
            flagBuilder.e();
            flagBuilder.c = false;
        }
        // The state argument lands where T writes a fixed true.
        o1.n((o1) flagBuilder.b, state);

        if (builder.c) {
            builder.e();
            builder.c = false;
        }

        w1_2.n((w1_2) builder.b, (o1) flagBuilder.c());

        w1_2 event = (w1_2) builder.c();

        ((x0_2) wrapped).a.a(event, 227);
        // After sending, x0_2.b then f() run, the same tail as d.
        x0_2.b((x0_2) wrapped);
        ((x0_2) wrapped).f();
    }

    /**
     * The boolean argument is ignored; only d() on the wrapped t50 runs.
     */
    @Override
    public final void c(boolean value) {
        ((t50) wrapped).d();
    }

    @Override
    public final void d(f_2 session, String sessionId) {
        c_2 castSession = (c_2) session;
        x0_2 analytics = (x0_2) wrapped;
        jb.b_2 logger = x0_2.g;
        analytics.d(castSession);
        x0_2 current = (x0_2) wrapped;
        a1_2 analyticsSession = current.f;
        // e is overwritten with the new sessionId before b.b reads f, and the event goes out with
        // code 222.
        analyticsSession.e = sessionId;
        v1_2 builder = current.b.b(analyticsSession);
        ((x0_2) wrapped).a.a((w1_2) builder.c(), 222);
        x0_2.b((x0_2) wrapped);
        ((x0_2) wrapped).f();
    }

    @Override
    public final dv1 zza_5() {
        switch (this.kind) {
        case 4:
            kc1 loader = (kc1) this.wrapped;
            yn_2 lowercaseFlag = io_2.G7;
            m_2 settings = m_2.d;
            // The G7 flag read through m_2.d.c decides Locale.ROOT lowercasing, and the same flag
            // is applied again to the fallback key so both lookups use matching casing.
            String adUnit = ((Boolean) settings.c.a(lowercaseFlag)).booleanValue() ? loader.e.f.toLowerCase(Locale.ROOT) : loader.e.f;
            t71 registry = loader.c;
            String str = loader.h;
            zzfuy grouped;
            // Lookup and grouping run under the registry's monitor; the loader.b calls run after
            // it is released.
            synchronized (registry) {
                // An empty h or unit yields the empty zzd map, leaving only the second pass to add
                // futures.
                if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(adUnit)) {
                    Map entriesByUnit = (Map) registry.c.get(str);
                    if (entriesByUnit == null) {
                        grouped = zzfuy.zzd();
                    } else {
                        List entries = (List) entriesByUnit.get(adUnit);
                        if (entries == null) {
                            // Fallback key built from the unit, h and registry.e is tried only
                            // when the direct lookup misses.
                            String fallbackKey = c1.a_2.f(adUnit, str, registry.e);
                            entries = (List) entriesByUnit.get(((Boolean) settings.c.a(lowercaseFlag)).booleanValue()
                                    ? fallbackKey.toLowerCase(Locale.ROOT) : fallbackKey);
                        }
                        if (entries == null) {
                            grouped = zzfuy.zzd();
                        } else {
                            // Groups values by entry name, keeping each list in entry order;
                            // entries (x,1), (y,2), (x,3) give x→[1,3] and y→[2].
                            HashMap byName = new HashMap<>();
                            for (u71 entry : (List<u71>) entries) {
                                String name = entry.a;
                                if (!byName.containsKey(name)) {
                                    byName.put(name, new ArrayList<>());
                                }
                                ((List) byName.get(name)).add(entry.b);
                            }
                            grouped = zzfuy.zzc(byName);
                        }
                    }
                } else {
                    grouped = zzfuy.zzd();
                }
            }
            final ArrayList arrayList = new ArrayList();
            Iterator<Map.Entry<String, List>> it = grouped.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, List> next = it.next();
                String key = next.getKey();
                List value = next.getValue();
                // Each group's sub-bundle comes from loader.e.d.m by key, or null when m is null;
                // both boolean arguments are fixed true.
                Bundle bundle = loader.e.d.m;
                arrayList.add(loader.b(key, value, bundle != null ? bundle.getBundle(key) : null, true, true));
            }

            t71 registrySnapshot = loader.c;
            zzfuy snapshot;
            synchronized (registrySnapshot) {
                // A second lock only wraps reading registry.b through zzc; iteration and loader.b
                // calls happen outside it.
                snapshot = zzfuy.zzc(registrySnapshot.b);
            }
            Iterator<Map.Entry<String, w71>> it2 = snapshot.entrySet().iterator();
            while (it2.hasNext()) {
                w71 value2 = it2.next().getValue();
                String str2 = value2.a;
                Bundle bundle2 = loader.e.d.m;
                Bundle bundle3 = bundle2 != null ? bundle2.getBundle(str2) : null;
                // Passes a single-element list of d, and the two flags come from the w71's own b
                // and c.
                arrayList.add(loader.b(str2, Collections.singletonList(value2.d), bundle3, value2.b, value2.c));
            }

            // Futures from both passes are combined; hc1 receives the same arrayList and tu1 runs
            // it on loader.a.
            zzfuv futures = zzfuv.zzl(arrayList);
            hc1 resultCallable = new hc1(arrayList, 0);
            ev1 executor = loader.a;
            return new tu1(futures, true, executor, resultCallable);
        }
        return rq1.o(null);
    }

    @Override
    public final void e(Exception e) {
        e_2.e("it", e);
        // References whose listener was already collected return null from get and are skipped;
        // each live listener gets b().
        for (WeakReference<com.obleno.obfuscated.d0.a_2.a_3> reference : ((com.obleno.obfuscated.d0.a_2) wrapped).b) {
            com.obleno.obfuscated.d0.a_2.a_3 listener = reference.get();
            if (listener != null) {
                listener.b();
            }
        }
    }

    /**
     * Needs wrapped to be the LinkedHashMap made by the capacity constructor; a repeated key
     * replaces the earlier provider while keeping its first insertion position.
     */
    public final void putProvider(Object key, db2 provider) {
        Map map = (LinkedHashMap) wrapped;
        if (key == null) {
            throw new NullPointerException("key");
        } else if (provider == null) {
            throw new NullPointerException("provider");
        } else {
            map.put(key, provider);
        }
    }

    /**
     * The third int is ignored; it behaves like the two-argument constructor.
     */
    public AnalyticsSessionCallback(Object o, int kind, int unused) {
        this.kind = kind;
        this.wrapped = o;
    }

    public AnalyticsSessionCallback(int capacity) {
        this.kind = 8;

        // Initial capacity that holds the expected number of entries without resizing
        int mapCapacity = capacity < 3
                ? capacity + 1
                : (capacity < 1 << 30 ? (int)(capacity / 0.75f + 1) : Integer.MAX_VALUE);
        // E.g. 2 gives 3, 12 gives 17 (12/0.75+1), anything from 2^30 up gives Integer.MAX_VALUE;
        // a capacity below -1 gives a negative value and LinkedHashMap throws
        // IllegalArgumentException.
        Map map = new LinkedHashMap(mapCapacity);
        this.wrapped = map;
    }

    public final int getMediaType() {
        JSONObject json = (JSONObject)wrapped;
        // A missing or non-numeric media_type reads as -1; so 0 maps to 2, 1 to 1, and everything
        // else to 3.
        switch(json.optInt("media_type", -1)) {
            case 0:
                return 2;
            case 1:
                return 1;
            default:
                return 3;
        }
    }

    @Override
    public final void x(f_2 session, int status) {
        c_2 castSession = (c_2) session;
        x0_2.a((x0_2) wrapped, castSession, status);
    }

    @Override
    public final void zza_4(Object o) throws RemoteException {
        // Kind 2 passes wrapped as a String to go0.P; every other kind casts wrapped to yj_2 and o
        // to ak_2.
        switch (kind) {
            case 2:
                String value = (String) wrapped;
                ((go0)o).P(value);
                break;
            default:
                yj_2 request = (yj_2) this.wrapped;
                ((ak_2)o).d3(request);
                break;
        }
    }
}
