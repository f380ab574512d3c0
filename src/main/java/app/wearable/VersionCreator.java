/*
 * Rebuilds a zzbn from a parcel by reading one int at field id 2, which defaults to 0. Headers for
 * any other id go to SafeParcelReader.v.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzbn;

public final class VersionCreator implements Parcelable.Creator {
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
        // Called after the loop with the same end value the loop compared against.
        SafeParcelReader.l(end, parcel);
        return new zzbn(i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzbn[i];
    }
}
