/*
 * Describes a companion banner for an advert: its link, image, size as text, tracking events and
 * type. It is filled from the JSON keys that are present, or rebuilt from a Parcel in the same
 * field order that writeToParcel uses, with trackingEvents written as a list between width and
 * type.
 */
package com.renvolia.framework.model.okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AimAdvertCompanion implements Parcelable {

	public String linkUrl;
	public String imageUrl;
	/**
	 * height and width keep the raw strings from JSON and are never parsed to numbers here.
	 */
	public String height;
	public String width;
	public ArrayList<AimAdvertTrackingEvent> trackingEvents;
	public String type;

	public AimAdvertCompanion () { }

	@Override public String toString () {
		return "AimAdvertCompanion{" +
				"linkUrl='" + linkUrl + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				", height='" + height + '\'' +
				", width='" + width + '\'' +
				", trackingEvents=" + trackingEvents +
				", type='" + type + '\'' +
				'}';
	}

	@Override public int describeContents () { return 0; }
	@Override public void writeToParcel (Parcel dest, int flags) {
		dest.writeString(linkUrl);
		dest.writeString(imageUrl);
		dest.writeString(height);
		dest.writeString(width);
		dest.writeList(trackingEvents);
		dest.writeString(type);
	}
	public AimAdvertCompanion (Parcel source) {
		linkUrl = source.readString();
		imageUrl = source.readString();
		height = source.readString();
		width = source.readString();
		// Reading trackingEvents before type matches the write order; swapping them would
		// misassign the values.
		trackingEvents = new ArrayList<>();
		source.readList(trackingEvents, AimAdvertTrackingEvent.class.getClassLoader());
		type = source.readString();
	}
	/**
	 * Any failure stops parsing, so a non-object trackingEvents entry leaves type unset even when
	 * its key exists.
	 */
	public AimAdvertCompanion (JSONObject data) {
		try {
			if (data.has("linkUrl")) linkUrl = data.getString("linkUrl");
			if (data.has("imageUrl")) imageUrl = data.getString("imageUrl");
			if (data.has("height")) height = data.getString("height");
			if (data.has("width")) width = data.getString("width");
			if (data.has("trackingEvents")) {
				JSONArray array = data.getJSONArray("trackingEvents");
				trackingEvents = new ArrayList<>();
				for (int i = 0; i < array.length(); i++)
					trackingEvents.add(new AimAdvertTrackingEvent(array.getJSONObject(i)));
			}
			if (data.has("type")) type = data.getString("type");
		} catch (Exception ignored) { }
	}
	public static final Creator<AimAdvertCompanion> CREATOR = new Creator<AimAdvertCompanion>() {
		@Override public AimAdvertCompanion createFromParcel (Parcel in) { return new AimAdvertCompanion(in); }
		@Override public AimAdvertCompanion[] newArray (int size) { return new AimAdvertCompanion[size]; }
	};

}
