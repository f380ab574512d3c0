/*
 * Builds a zzec from a Parcel by pairing an int from field 2 with a zzdd decoded through
 * zzdd.CREATOR from field 3. Other ids go to SafeParcelReader.v, and after the loop
 * SafeParcelReader.l receives the bound from SafeParcelReader.w.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzdd;
import com.google.android.gms.wearable.internal.zzec;

public final class NodeInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        int i = 0;
        zzdd value = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header select the case, so 0x00040003 is read as field 3.
            switch ((char) readInt) {
                case 2:
                    i = SafeParcelReader.r(readInt, parcel);
                    break;
                case 3:
                    value = SafeParcelReader.f(parcel, readInt, zzdd.CREATOR);
                    break;
                default:
                    SafeParcelReader.v(readInt, parcel);
                    break;
            }
        }
        SafeParcelReader.l(end, parcel);
        // A missing field 3 leaves the value null, and a missing field 2 leaves 0.
        return new zzec(i, value);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzec[i];
    }
}
