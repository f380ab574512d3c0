/*
 * Rebuilds a zzdg from a parcel holding two ints at field ids 2 and 3, each defaulting to 0 when
 * absent. Other ids go to SafeParcelReader.v, and a repeated id keeps its last value.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzdg;

public final class IntPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        int field3 = 0;
        int field2 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            if (c == 2) {
                field2 = SafeParcelReader.r(readInt, parcel);
            } else if (c != 3) {
                SafeParcelReader.v(readInt, parcel);
            } else {
                field3 = SafeParcelReader.r(readInt, parcel);
            }
        }
        SafeParcelReader.l(end, parcel);
        // zzdg receives field 2 first and field 3 second, regardless of the order they appear in
        // the parcel.
        return new zzdg(field2, field3);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzdg[i];
    }
}
