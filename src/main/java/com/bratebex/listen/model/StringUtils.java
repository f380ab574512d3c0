/*
 * Static string-building helpers, plus three callback methods that act only on their argument; the
 * class has no fields, so one instance can serve as predicate, consumer and listener call.
 */
package com.bratebex.listen.model;

import com.welredor.android.rhinoengine.RhinoEventSyncEngine;

import ea.o_2;

import java.io.IOException;
import java.util.List;

import kotlin.Pair;

import z7.y0_2;

import zi.g_2;
import zi.p_2;

public final class StringUtils implements p_2, o_2.a_2, g_2 {

    /**
     * i10 is only the starting capacity; appending more characters than that still works because
     * the builder grows.
     */
    public static StringBuilder newStringBuilder(int i10, String str, String str2, String str3, String str4) {
        return new StringBuilder(i10).append(str).append(str2).append(str3).append(str4);
    }

    /**
     * For example, concat("a", 1, "b", 2) returns "a1b2".
     */
    public static String concat(String str, int i10, String str2, int i11) {
        return str + i10 + str2 + i11;
    }

    public static String appendAndGet(StringBuilder sb, String str, char c10) {
        return sb.append(str).append(c10).toString();
    }

    // Checks whether the pair's memory level is contained in its list.
    @Override
    public boolean test(Object obj) {
        Pair pair = (Pair) obj;
        Integer memoryLevel = (Integer) pair.component1();
        // List.contains compares with equals, so the boxed level matches an Integer of the same
        // value.
        return ((List) pair.component2()).contains(memoryLevel);
    }

    @Override
    public void accept(Object obj) throws IOException {
        ((RhinoEventSyncEngine) obj).close();
    }

    @Override
    public void invoke(Object obj) {
        ((y0_2.b_2) obj).onSeekProcessed();
    }
}
