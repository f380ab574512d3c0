/*
 * Turns a Parcel into a zzeg holding an int from field 2 and one nested zzfo from field 3, decoded
 * through zzfo.CREATOR. Unknown field ids go to SafeParcelReader.v, and the loop ends at the bound
 * from SafeParcelReader.w.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzeg;
import com.google.android.gms.wearable.internal.zzfo;

public final class ConnectionResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        int i = 0;
        zzfo info = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The cast to char keeps the low 16 bits, so a header of 0x00100002 is handled as
            // field 2.
            switch ((char) readInt) {
                case 2:
                    i = SafeParcelReader.r(readInt, parcel);
                    break;
                case 3:
                    info = SafeParcelReader.f(parcel, readInt, zzfo.CREATOR);
                    break;
                default:
                    SafeParcelReader.v(readInt, parcel);
                    break;
            }
        }
        SafeParcelReader.l(end, parcel);
        // If field 3 never appears, zzeg receives a null info and the int stays 0 when field 2 is
        // absent.
        return new zzeg(i, info);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzeg[i];
    }
}
