package cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.VastAdsRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class MediaInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelStart = SafeParcelReader.w(parcel);
        int streamType = 0;
        String stringField2 = null;
        String stringField4 = null;
        MediaMetadata mediaMetadata = null;
        ArrayList mediaTracks = null;
        TextTrackStyle textTrackStyle = null;
        String stringField9 = null;
        ArrayList adBreaks = null;
        ArrayList adBreakClips = null;
        String entity = null;
        VastAdsRequest vastAdsRequest = null;
        String hlsSegmentFormat = null;
        String hlsVideoSegmentFormat = null;
        String crx = null;
        String historyState = null;
        long duration = 0L;
        long startAbsoluteTime = 0L;

        while (parcel.dataPosition() < parcelStart) {
            int fieldHeader = parcel.readInt();
            switch ((char) fieldHeader) {
                case 2:
                    stringField2 = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case 3:
                    streamType = SafeParcelReader.r(fieldHeader, parcel);
                    break;
                case 4:
                    stringField4 = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case 5:
                    mediaMetadata = SafeParcelReader.f(parcel, fieldHeader, MediaMetadata.CREATOR);
                    break;
                case 6:
                    duration = SafeParcelReader.s(fieldHeader, parcel);
                    break;
                case 7:
                    mediaTracks = SafeParcelReader.k(parcel, fieldHeader, MediaTrack.CREATOR);
                    break;
                case '\b':
                    textTrackStyle = SafeParcelReader.f(parcel, fieldHeader, TextTrackStyle.CREATOR);
                    break;
                case '\t':
                    stringField9 = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case '\n':
                    adBreaks = SafeParcelReader.k(parcel, fieldHeader, AdBreakInfo.CREATOR);
                    break;
                case '\u000b':
                    adBreakClips = SafeParcelReader.k(parcel, fieldHeader, AdBreakClipInfo.CREATOR);
                    break;
                case '\f':
                    entity = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case '\r':
                    vastAdsRequest = SafeParcelReader.f(parcel, fieldHeader, VastAdsRequest.CREATOR);
                    break;
                case 14:
                    startAbsoluteTime = SafeParcelReader.s(fieldHeader, parcel);
                    break;
                case 15:
                    hlsSegmentFormat = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case 16:
                    hlsVideoSegmentFormat = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case 17:
                    crx = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                case 18:
                    historyState = SafeParcelReader.g(fieldHeader, parcel);
                    break;
                default:
                    SafeParcelReader.v(fieldHeader, parcel);
                    break;
            }
        }
        SafeParcelReader.l(parcelStart, parcel);
        return new MediaInfo(stringField2, streamType, stringField4, mediaMetadata, duration, mediaTracks, textTrackStyle, stringField9, adBreaks, adBreakClips, entity, vastAdsRequest, startAbsoluteTime, hlsSegmentFormat, hlsVideoSegmentFormat, crx, historyState);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MediaInfo[size];
    }
}
