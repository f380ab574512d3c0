/*
 * Rebuilds a zzdd from a parcel. Field id 2 is a Uri read through Uri.CREATOR, field 4 a Bundle
 * from SafeParcelReader.b, and field 5 a byte array from SafeParcelReader.c. Field 3 has no case,
 * so like any other unknown id it is passed to SafeParcelReader.v.
 */
package app.wearable;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzdd;

public final class PutDataRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        Uri uri = null;
        Bundle bundle = null;
        byte[] data = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            if (c == 2) {
                uri = SafeParcelReader.f(parcel, readInt, Uri.CREATOR);
            } else if (c != 4) {
                if (c != 5) {
                    SafeParcelReader.v(readInt, parcel);
                } else {
                    data = SafeParcelReader.c(readInt, parcel);
                }
            } else {
                bundle = SafeParcelReader.b(readInt, parcel);
            }
        }
        SafeParcelReader.l(end, parcel);
        // Any of the three values stays null if its field is missing, and a repeated id keeps the
        // last value read.
        return new zzdd(uri, bundle, data);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzdd[i];
    }
}
