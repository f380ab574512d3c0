/*
 * Rebuilds a zzbp from a parcel whose only recognized field is id 2, an int that defaults to 0.
 * Every other id is passed to SafeParcelReader.v.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzbp;

public final class FlagCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        int i = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits of the header, so 0x00040002 still matches id 2.
            if ((char) readInt != 2) {
                SafeParcelReader.v(readInt, parcel);
            } else {
                i = SafeParcelReader.r(readInt, parcel);
            }
        }
        SafeParcelReader.l(end, parcel);
        return new zzbp(i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzbp[i];
    }
}
