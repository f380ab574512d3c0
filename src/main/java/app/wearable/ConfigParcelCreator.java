/*
 * Rebuilds a zzaw from a parcel by walking field headers until the position returned by
 * SafeParcelReader.w. Field id 2 is read as a zzay through zzay.CREATOR. Ids 3, 4 and 5 are read
 * as ints, and any other id is handed to SafeParcelReader.v. Absent fields keep null or 0, and a
 * repeated id keeps its last value.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzaw;
import com.google.android.gms.wearable.internal.zzay;

public final class ConfigParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        int field3 = 0;
        int field4 = 0;
        int field5 = 0;
        zzay config = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Casting to char keeps only the low 16 bits of the header, so a header of 0x00080003
            // selects field id 3.
            char c = (char) readInt;
            if (c == 2) {
                config = SafeParcelReader.f(parcel, readInt, zzay.CREATOR);
            } else if (c != 3) {
                if (c != 4) {
                    if (c != 5) {
                        SafeParcelReader.v(readInt, parcel);
                    } else {
                        field5 = SafeParcelReader.r(readInt, parcel);
                    }
                } else {
                    field4 = SafeParcelReader.r(readInt, parcel);
                }
            } else {
                field3 = SafeParcelReader.r(readInt, parcel);
            }
        }
        SafeParcelReader.l(end, parcel);
        return new zzaw(config, field3, field4, field5);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzaw[i];
    }
}
