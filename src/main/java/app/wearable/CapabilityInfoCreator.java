/*
 * Reads a zzfo out of a Parcel. Field ids 2 and 3 fill two strings, 4 fills an int and 5 fills a
 * boolean, and any other id goes to SafeParcelReader.v. The values reach the zzfo constructor in a
 * different order than their ids.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzfo;

public final class CapabilityInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        int i = 0;
        boolean flag = false;
        String first = null;
        String second = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;

            // The if-chain tests the low 16 bits of the header, exactly as the switch in the
            // sibling creators does.
            if (c == 2) first=SafeParcelReader.g(readInt, parcel);
            else if(c==3) second=SafeParcelReader.g(readInt, parcel);
            else if(c==4) i=SafeParcelReader.r(readInt, parcel);
            else if(c==5) flag=SafeParcelReader.m(readInt, parcel);
            else SafeParcelReader.v(readInt, parcel);
        }
        SafeParcelReader.l(end, parcel);
        // Absent fields arrive as 0, false or null.
        return new zzfo(i, first, second, flag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzfo[i];
    }
}
