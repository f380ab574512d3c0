/*
 * Reads a zzea holding an int from field 2 and a list of zzfo entries from field 3, read with
 * SafeParcelReader.k and zzfo.CREATOR. The loop skips other ids through SafeParcelReader.v and
 * stops at the bound from SafeParcelReader.w.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzea;
import com.google.android.gms.wearable.internal.zzfo;

import java.util.ArrayList;

public final class ConnectionsListCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        int i = 0;
        // The list is a raw ArrayList, so its element type is not checked by the compiler here.
        ArrayList list = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case 2:
                    i = SafeParcelReader.r(readInt, parcel);
                    break;
                case 3:
                    list = SafeParcelReader.k(parcel, readInt, zzfo.CREATOR);
                    break;
                default:
                    SafeParcelReader.v(readInt, parcel);
                    break;
            }
        }
        SafeParcelReader.l(end, parcel);
        // The list comes first and the int second, the reverse of the sibling creators. A missing
        // field 3 yields a null list, not an empty one.
        return new zzea(list, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzea[i];
    }
}
