/*
 * Holds the start and end clock strings of an advert's daily time window, read from JSON or a
 * Parcel and compared by AimAdvert.isWithinTimeWindow.
 */
package com.renvolia.framework.model.okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AimAdvertTime implements Parcelable {

	public String start;
	public String end;

	public AimAdvertTime () { }

	@Override public String toString () {
		return "AimAdvertTime{" +
				"start='" + start + '\'' +
				", end='" + end + '\'' +
				'}';
	}

	@Override public int describeContents () { return 0; }
	@Override public void writeToParcel (Parcel dest, int flags) {
		dest.writeString(start);
		dest.writeString(end);
	}
	public AimAdvertTime (Parcel source) {
		start = source.readString();
		end = source.readString();
	}
	/**
	 * Missing keys leave start or end null, which makes isWithinTimeWindow return false.
	 */
	public AimAdvertTime (JSONObject data) {
		try {
			if (data.has("start")) start = data.getString("start");
			if (data.has("end")) end = data.getString("end");
		} catch (Exception ignored) { }
	}
	public static final Creator<AimAdvertTime> CREATOR = new Creator<AimAdvertTime>() {
		@Override public AimAdvertTime createFromParcel (Parcel in) { return new AimAdvertTime(in); }
		@Override public AimAdvertTime[] newArray (int size) { return new AimAdvertTime[size]; }
	};

}
