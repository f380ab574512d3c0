/*
 * Decodes a zzd from a Parcel: an IBinder from field 2, an IntentFilter array from field 3 and two
 * strings from fields 4 and 5. All four are gathered in one loop bounded by SafeParcelReader.w and
 * passed to the zzd constructor in field order.
 */
package app.wearable;

import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzd;

public final class ListenerRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        IBinder binder = null;
        IntentFilter[] filters = null;
        String first = null;
        String second = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case 2:
                    // Field 2 comes back from SafeParcelReader.q as an IBinder, the only
                    // binder-typed field among these creators.
                    binder = SafeParcelReader.q(readInt, parcel);
                    break;
                case 3:
                    // The filters are read as an array through SafeParcelReader.j with
                    // IntentFilter.CREATOR.
                    filters = SafeParcelReader.j(parcel, readInt, IntentFilter.CREATOR);
                    break;
                case 4:
                    first = SafeParcelReader.g(readInt, parcel);
                    break;
                case 5:
                    second = SafeParcelReader.g(readInt, parcel);
                    break;
                default:
                    SafeParcelReader.v(readInt, parcel);
                    break;
            }
        }
        SafeParcelReader.l(end, parcel);
        // Any of the four arguments is null when its field is absent, and a repeated id keeps only
        // its last value.
        return new zzd(binder, filters, first, second);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzd[i];
    }
}
