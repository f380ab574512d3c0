/*
 * Rebuilds a zzay from a parcel holding three strings at field ids 2, 3 and 4, passed to the
 * constructor in that order. Any other id goes to SafeParcelReader.v.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzay;

public final class StringTripleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        String field2 = null;
        String field3 = null;
        String field4 = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits of the header pick the case. A missing string stays null, and a
            // repeated id keeps the last value read.
            char c = (char) readInt;
            if (c == 2) {
                field2 = SafeParcelReader.g(readInt, parcel);
            } else if (c == 3) {
                field3 = SafeParcelReader.g(readInt, parcel);
            } else if (c != 4) {
                SafeParcelReader.v(readInt, parcel);
            } else {
                field4 = SafeParcelReader.g(readInt, parcel);
            }
        }
        SafeParcelReader.l(end, parcel);
        return new zzay(field2, field3, field4);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzay[i];
    }
}
