package cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.VastAdsRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AdBreakClipInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelStart = SafeParcelReader.w(parcel);
        String stringField2 = null;
        String stringField3 = null;
        String stringField5 = null;
        String stringField6 = null;
        String stringField7 = null;
        String stringField8 = null;
        String stringField9 = null;
        String stringField10 = null;
        String stringField12 = null;
        long longField4 = 0L;
        long longField11 = 0L;
        VastAdsRequest vastAdsRequest = null;

        while (parcel.dataPosition() < parcelStart) {
            int fieldHeader = parcel.readInt();
            switch ((char) fieldHeader) {
                case '\u0002':
                    stringField2 = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case '\u0003':
                    stringField3 = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case '\u0004':
                    longField4 = SafeParcelReader.s(fieldHeader, parcel);
                    break;
                case '\u0005':
                    stringField5 = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case '\u0006':
                    stringField6 = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case '\u0007':
                    stringField7 = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case '\b':
                    stringField8 = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case '\t':
                    stringField9 = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case '\n':
                    stringField10 = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case '\u000b':
                    longField11 = SafeParcelReader.s(fieldHeader, parcel);
                    break;
                case '\f':
                    stringField12 = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case '\r':
                    vastAdsRequest = SafeParcelReader.f(parcel, fieldHeader, VastAdsRequest.CREATOR);
                    break;
                default:
                    SafeParcelReader.v(fieldHeader, parcel);
                    break;
            }
        }
        SafeParcelReader.l(parcelStart, parcel);
        return new AdBreakClipInfo(stringField2, stringField3, longField4, stringField5, stringField6, stringField7, stringField8, stringField9, stringField10, longField11, stringField12, vastAdsRequest);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdBreakClipInfo[size];
    }
}
