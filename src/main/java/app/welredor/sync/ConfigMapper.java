/*
 * Supplies small stream callbacks: a mapper that reads field g from an SdkConfiguration, a filter
 * that passes only non-empty lists, and a static helper that formats a string from a prefix of an
 * argument array.
 */
package app.welredor.sync;

import com.welredor.android.config.api.model.SdkConfiguration;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class ConfigMapper implements zi.o_2, zi.p_2 {
    // Formats the pattern with the first i arguments and checks the result for null.
    public static String formatAndLog(Object[] args, int i, String pattern, String expected) {
        // Arrays.copyOf pads with nulls when i exceeds args.length and throws
        // NegativeArraySizeException when i is negative.
        String format = String.format(pattern, Arrays.copyOf(args, i));
        String actual = format;
        qk.e_2.d(expected, actual);
        return actual;
    }

    @Override // zi.o_2
    public Object apply(Object p0) {
        SdkConfiguration it = (SdkConfiguration) p0;
        qk.e_2.e("it", it);
        return it.g;
    }

    @Override // zi.p_2
    public boolean test(Object p0) {
        Collection it = (List) p0;
        qk.e_2.e("it", it);
        return !it.isEmpty();
    }
}
