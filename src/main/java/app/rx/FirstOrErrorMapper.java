/*
 * Mapping function whose branch is fixed by emissionState: 0 turns a Pair into its first element,
 * and any other value maps an error.
 */
package app.rx;

import android.database.sqlite.SQLiteBlobTooBigException;

import kotlin.Pair;

import zi.o_2;

public final class FirstOrErrorMapper implements o_2 {
    public final int emissionState;

    public FirstOrErrorMapper(int emissionState) {
        this.emissionState = emissionState;
    }

    @Override
    public Object apply(Object it) {
        switch (emissionState) {
            case 0: {
                Pair pair = (Pair) it;
                qk.e_2.e("it", pair);
                return pair.getFirst();
            }
            default: {
                Throwable e = (Throwable) it;
                qk.e_2.e("e", e);
                // A SQLiteBlobTooBigException maps to the constant fj.e_2.b; any other Throwable
                // goes through xi.g_2.b.
                return e instanceof SQLiteBlobTooBigException ? fj.e_2.b : xi.g_2.b(e);
            }
        }
    }
}
