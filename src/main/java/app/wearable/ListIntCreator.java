/*
 * Rebuilds a zzdi from a parcel with an int at field id 2 and a list at field id 3, the list read
 * through zzah.CREATOR. Any other id goes to SafeParcelReader.v.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzah;
import com.google.android.gms.wearable.internal.zzdi;

import java.util.ArrayList;

public final class ListIntCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        int i = 0;
        ArrayList list = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            if (c == 2) {
                i = SafeParcelReader.r(readInt, parcel);
            } else if (c != 3) {
                SafeParcelReader.v(readInt, parcel);
            } else {
                list = SafeParcelReader.k(parcel, readInt, zzah.CREATOR);
            }
        }
        SafeParcelReader.l(end, parcel);
        // Missing fields leave the list null and the int 0. The constructor takes the list first,
        // the reverse of the field numbering.
        return new zzdi(list, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzdi[i];
    }
}
