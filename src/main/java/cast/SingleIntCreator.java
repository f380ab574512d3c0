/*
 * Rebuilds a zzbs from a Parcel that holds one int at field id 2. Every other id is passed to v,
 * and a parcel without id 2 yields zzbs(0).
 */
package cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.zzbs;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SingleIntCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int numDataStart = SafeParcelReader.w(parcel);

        int numPresetsStart = 0;
        while (parcel.dataPosition() < numDataStart) {
            int fieldHeader = parcel.readInt();
            switch ((char) fieldHeader) {
                case 2: 
                    // If id 2 appears twice, the later value wins.
                    numPresetsStart = SafeParcelReader.r(fieldHeader, parcel);
                    break;
                default:
                    SafeParcelReader.v(fieldHeader, parcel);
                    break;
            }
        }
        SafeParcelReader.l(numDataStart, parcel);
        return new zzbs(numPresetsStart);
    }

    @Override
    public final Object[] newArray(int numRawInts) {
        return new zzbs[numRawInts];
    }
}
