/*
 * Rebuilds a zzbt from a parcel whose one recognized field is id 2, read as an int. Headers for
 * every other id go to SafeParcelReader.v. If field 2 never appears, the value stays 0.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzbt;

public final class CountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        int i = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            if ((char) readInt != 2) {
                SafeParcelReader.v(readInt, parcel);
            } else {
                i = SafeParcelReader.r(readInt, parcel);
            }
        }
        SafeParcelReader.l(end, parcel);
        return new zzbt(i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzbt[i];
    }
}
