/*
 * Decodes a zzfs from two strings in fields 2 and 3 and a long in field 4, read with
 * SafeParcelReader.s. All fields are gathered in one loop bounded by SafeParcelReader.w and passed
 * to the constructor in field order.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzfs;

public final class EventIdCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        // Starts at 0, so a parcel without field 4 still builds a zzfs with a zero long.
        long longValue = 0;
        String first = null;
        String second = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header pick the field, and unknown ids go to
            // SafeParcelReader.v.
            switch ((char) readInt) {
                case 2:
                    first = SafeParcelReader.g(readInt, parcel);
                    break;
                case 3:
                    second = SafeParcelReader.g(readInt, parcel);
                    break;
                case 4:
                    longValue = SafeParcelReader.s(readInt, parcel);
                    break;
                default:
                    SafeParcelReader.v(readInt, parcel);
                    break;
            }
        }
        SafeParcelReader.l(end, parcel);
        // Either string may be null when its field is absent.
        return new zzfs(first, second, longValue);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzfs[i];
    }
}
