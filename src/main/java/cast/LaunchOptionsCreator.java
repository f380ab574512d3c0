/*
 * Rebuilds a LaunchOptions from a Parcel by reading tagged fields until the parcel position
 * reaches the bound returned at the start. The four values are then passed to the constructor in
 * field-id order, 2 through 5.
 */
package cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.CredentialsData;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LaunchOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        boolean boolField4 = false;
        String stringField3 = null;
        boolean boolField2 = false;
        CredentialsData credentialsData = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id. For example, a
            // header of 65539 (0x10003) selects id 3. Ids may come in any order, and a repeated id
            // overwrites the earlier value.
            switch ((char) readInt) {
                case 2:
                    boolField2 = SafeParcelReader.m(readInt, parcel);
                    break;
                case 3:
                    stringField3 = SafeParcelReader.g(readInt, parcel);
                    break;
                case 4:
                    boolField4 = SafeParcelReader.m(readInt, parcel);
                    break;
                case 5:
                    credentialsData = SafeParcelReader.f(parcel, readInt, CredentialsData.CREATOR);
                    break;
                // Ids other than 2 to 5 go to v instead of being assigned. Fields missing from the
                // parcel keep false or null.
                default:
                    SafeParcelReader.v(readInt, parcel);
                    break;
            }
        }
        SafeParcelReader.l(end, parcel);
        return new LaunchOptions(boolField2, stringField3, boolField4, credentialsData);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LaunchOptions[i];
    }
}
