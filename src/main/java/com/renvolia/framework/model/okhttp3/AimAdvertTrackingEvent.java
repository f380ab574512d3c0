/*
 * Pairs a tracking URL with its event type, read from JSON or a Parcel; adverts and companions
 * keep lists of these.
 */
package com.renvolia.framework.model.okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AimAdvertTrackingEvent implements Parcelable {

	public String url;
	public String type;

	public AimAdvertTrackingEvent () { }

	@Override public String toString () {
		return "AimAdvertTrackingEvent{" +
				"url='" + url + '\'' +
				", type='" + type + '\'' +
				'}';
	}

	@Override public int describeContents () { return 0; }
	@Override public void writeToParcel (Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(type);
	}
	public AimAdvertTrackingEvent (Parcel source) {
		url = source.readString();
		type = source.readString();
	}
	/**
	 * Absent keys stay null; getString converts a non-string value, such as a number, to its text.
	 */
	public AimAdvertTrackingEvent (JSONObject data) {
		try {
			if (data.has("url")) url = data.getString("url");
			if (data.has("type")) type = data.getString("type");
		} catch (Exception ignored) { }
	}
	public static final Creator<AimAdvertTrackingEvent> CREATOR = new Creator<AimAdvertTrackingEvent>() {
		@Override public AimAdvertTrackingEvent createFromParcel (Parcel in) { return new AimAdvertTrackingEvent(in); }
		@Override public AimAdvertTrackingEvent[] newArray (int size) { return new AimAdvertTrackingEvent[size]; }
	};

}
