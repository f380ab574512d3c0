/*
 * Groups three small callbacks: string concatenation, a d method that returns 403 for any input,
 * and a Boolean-unboxing predicate.
 */
package app.memory;

import zi.p_2;

public final class FilterHelper implements p_2, z7.g_2, yc.a_2 {
    public static String concat(String str, String str2) {
        return str + str2;
    }

    @Override
    public Object d(yc.g_2 input) {
        return 403;
    }

    @Override // zi.p_2
    public boolean test(Object obj) {
        // A non-Boolean argument throws ClassCastException.
        Boolean bool = (Boolean) obj;
        return bool;
    }
}
