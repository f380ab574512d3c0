/*
 * Rebuilds a MediaLiveSeekableRange from a Parcel. It reads two longs from ids 2 and 3 and two
 * booleans from ids 4 and 5, in any order, until the parcel position reaches the bound returned at
 * the start.
 */
package cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaLiveSeekableRange;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LiveSeekableRangeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int dataEnd = SafeParcelReader.w(parcel);
        long longField2 = 0L;
        long longField3 = 0L;
        boolean isMovingWindow = false;
        // Id 4 fills isLiveDone and id 5 fills isMovingWindow, and the constructor takes them in
        // that order. Swapping these arguments would swap the two flags.
        boolean isLiveDone = false;

        while (parcel.dataPosition() < dataEnd) {
            int fieldHeader = parcel.readInt();
            switch ((char) fieldHeader) {
                case 2:
                    longField2 = SafeParcelReader.s(fieldHeader, parcel);
                    break;
                case 3:
                    longField3 = SafeParcelReader.s(fieldHeader, parcel);
                    break;
                case 4:
                    isLiveDone = SafeParcelReader.m(fieldHeader, parcel);
                    break;
                case 5:
                    isMovingWindow = SafeParcelReader.m(fieldHeader, parcel);
                    break;
                // Unknown ids are passed to v. Ids that never appear leave their value at 0 or
                // false.
                default:
                    SafeParcelReader.v(fieldHeader, parcel);
                    break;
            }
        }
        SafeParcelReader.l(dataEnd, parcel);
        return new MediaLiveSeekableRange(longField2, longField3, isLiveDone, isMovingWindow);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MediaLiveSeekableRange[size];
    }
}
