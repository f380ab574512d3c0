/*
 * Rebuilds a zzee from a Parcel by reading tagged fields in a loop, bounded by the value from
 * SafeParcelReader.w, then handing the collected int and ParcelFileDescriptor to the zzee
 * constructor. newArray supplies typed arrays, as the Parcelable.Creator contract requires.
 */
package app.wearable;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzee;

public final class AssetCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        int i = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps only the low 16 bits of the header as the field id, so a header
            // of 0x00050003 selects case 3, while the full int still goes to the reader calls.
            switch ((char) readInt) {
                case 2:
                    i = SafeParcelReader.r(readInt, parcel);
                    break;
                case 3:
                    parcelFileDescriptor = SafeParcelReader.f(parcel, readInt, ParcelFileDescriptor.CREATOR);
                    break;
                default:
                    SafeParcelReader.v(readInt, parcel);
                    break;
            }
        }
        SafeParcelReader.l(end, parcel);
        // A field id that never appears leaves its starting value, giving 0 or a null descriptor,
        // and a repeated id overwrites the earlier value.
        return new zzee(i, parcelFileDescriptor);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzee[i];
    }
}
