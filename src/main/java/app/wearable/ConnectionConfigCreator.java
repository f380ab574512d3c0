/*
 * Decodes a zzdy made of an int from field 2 and an array of ConnectionConfiguration from field 3.
 * The array is read through SafeParcelReader.j with that class's CREATOR, rather than the f call
 * the single-object creators use.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.ConnectionConfiguration;
import com.google.android.gms.wearable.internal.zzdy;

public final class ConnectionConfigCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        int i = 0;
        ConnectionConfiguration[] configurations = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits of the header choose the case.
            switch ((char) readInt) {
                case 2:
                    i = SafeParcelReader.r(readInt, parcel);
                    break;
                case 3:
                    configurations = SafeParcelReader.j(parcel, readInt, ConnectionConfiguration.CREATOR);
                    break;
                default:
                    SafeParcelReader.v(readInt, parcel);
                    break;
            }
        }
        SafeParcelReader.l(end, parcel);
        // Without field 3 the array passed on is null, not empty.
        return new zzdy(i, configurations);
    }

    @Override
    public final Object[] newArray(int i) {
        // The array has i null slots, and a negative i throws NegativeArraySizeException.
        return new zzdy[i];
    }
}
