/*
 * Rebuilds a DataItemAssetParcelable from a parcel, reading strings at field ids 2 and 3. Any
 * other id is passed to SafeParcelReader.v. Either string stays null when its field is absent, and
 * a repeated id keeps the last string read.
 */
package app.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.DataItemAssetParcelable;

public final class DataItemAssetCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        String field3 = null;
        String field2 = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            if (c == 2) {
                field2 = SafeParcelReader.g(readInt, parcel);
            } else if (c != 3) {
                SafeParcelReader.v(readInt, parcel);
            } else {
                field3 = SafeParcelReader.g(readInt, parcel);
            }
        }
        SafeParcelReader.l(end, parcel);
        // The constructor receives field 2 before field 3, whatever order the locals are declared
        // in above.
        return new DataItemAssetParcelable(field2, field3);
    }

    @Override
    public final Object[] newArray(int i) {
        return new DataItemAssetParcelable[i];
    }
}
