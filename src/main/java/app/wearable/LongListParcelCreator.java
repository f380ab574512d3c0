/*
 * Rebuilds a zzge from a parcel. Field id 2 is an int, field 3 a long taken from
 * SafeParcelReader.s, and field 4 a list built with zzfs.CREATOR. Any other id is handed to
 * SafeParcelReader.v.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzfs;
import com.google.android.gms.wearable.internal.zzge;

import java.util.ArrayList;

public final class LongListParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        ArrayList field4 = null;
        long field3 = 0;
        int field2 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            if (c == 2) {
                field2 = SafeParcelReader.r(readInt, parcel);
            } else if (c == 3) {
                field3 = SafeParcelReader.s(readInt, parcel);
            } else if (c != 4) {
                SafeParcelReader.v(readInt, parcel);
            } else {
                field4 = SafeParcelReader.k(parcel, readInt, zzfs.CREATOR);
            }
        }
        // Absent fields leave the int and long at 0 and the list null. The constructor receives
        // them in field order 2, 3, 4.
        SafeParcelReader.l(end, parcel);
        return new zzge(field2, field3, field4);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzge[i];
    }
}
