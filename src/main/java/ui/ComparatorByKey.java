/*
 * Orders objects in one of three ways, chosen by kind when the comparator is built. Passing
 * objects of the wrong type for that kind throws ClassCastException.
 */
package ui;

import io.Charsets;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

import util.ProgressInfo;

public final class ComparatorByKey implements Comparator {
    public final int kind;

    public ComparatorByKey(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                com.google.android.exoplayer2.ui.b_2.b_3 first = (com.google.android.exoplayer2.ui.b_2.b_3) obj;
                com.google.android.exoplayer2.ui.b_2.b_3 second = (com.google.android.exoplayer2.ui.b_2.b_3) obj2;
                // The arguments are swapped, so a larger b sorts first. Ties fall to c and then d,
                // both ascending.
                int compare = Integer.compare(second.b, first.b);
                if (compare != 0) {
                    return compare;
                }
                int compareTo = first.c.compareTo(second.c);
                return compareTo == 0 ? first.d.compareTo(second.d) : compareTo;
            case 1:
                // Float.compare sorts ascending and ranks NaN above every other value.
                return Float.compare(((ProgressInfo.Entry) obj).value, ((ProgressInfo.Entry) obj2).value);
            default:
                Charset charset = Charsets.DEFAULT;
                // Any kind other than 0 or 1 lands here. obj2 is compared first, so names come out
                // in reverse order: "b" sorts before "a".
                return ((File) obj2).getName().compareTo(((File) obj).getName());
        }
    }
}
