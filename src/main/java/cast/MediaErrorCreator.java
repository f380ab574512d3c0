/*
 * Rebuilds a MediaError from a Parcel, reading tagged fields until the position reaches the bound
 * returned at the start. Field 4 is an optional Integer whose absence is kept apart from zero.
 * Field 6 is a JSON string that is parsed into a JSONObject after the loop.
 */
package cast;

import android.os.Parcel;
import android.os.Parcelable;

import castinternal.CastUtils;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaErrorCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int dataEnd = SafeParcelReader.w(parcel);
        String typeStr = null;
        // An Integer rather than an int, so a missing field or one marked empty stays null instead
        // of becoming 0.
        Integer varCode = null;
        String customDataStr = null;
        String reasonStr = null;
        long detailedErrorCode = 0L;

        while (parcel.dataPosition() < dataEnd) {
            int fieldHeader = parcel.readInt();
            switch ((char) fieldHeader) {
                case 2:
                    typeStr = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case 3:
                    detailedErrorCode = SafeParcelReader.s(fieldHeader, parcel);
                    break;
                case 4:
                    int length = SafeParcelReader.u(fieldHeader, parcel);
                    // When u returns 0, the code stays null and nothing more is read. Otherwise x
                    // is called with that value and 4, and then one int is read. So a field 4 that
                    // holds 0 gives Integer 0, not null.
                    if (length == 0) {
                        varCode = null;
                    } else {
                        SafeParcelReader.x(parcel, length, 4);
                        int readInt = parcel.readInt();
                        varCode = readInt;
                    }
                    break;
                case 5:
                    reasonStr = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case 6:
                    customDataStr = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                default:
                    SafeParcelReader.v(fieldHeader, parcel);
                    break;
            }
        }
        SafeParcelReader.l(dataEnd, parcel);
        Pattern pattern = CastUtils.PATTERN;
        JSONObject customDataJSON = null;
        // A null string leaves the custom data null. Invalid JSON such as "{" throws
        // JSONException, which is caught, so the MediaError is still built, with null custom data.
        if (customDataStr != null) {
            try {
                customDataJSON = new JSONObject(customDataStr);
            } catch (JSONException e) {
                // Malformed custom data is dropped.
            }
        }
        return new MediaError(typeStr, detailedErrorCode, varCode, reasonStr, customDataJSON);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MediaError[size];
    }
}
