/*
 * Holds one advert's schedule, media links and tracking data, built either from a JSON object or
 * from a Parcel. The JSON constructor copies only the keys that are present, leaving absent ones
 * null, and builds nested AimAdvertTime, AimAdvertCompanion and AimAdvertTrackingEvent objects.
 * writeToParcel and the Parcel constructor must keep the same field order, because values are read
 * back by position. isWithinTimeWindow checks the current clock against an AimAdvertTime.
 */
package com.renvolia.framework.model.okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AimAdvert implements Parcelable {

	public String title;
	public String id;
	public String startDate;
	public String endDate;
	public AimAdvertTime time;
	public String days;
	public String imageUrl;
	public String linkUrl;
	public String videoUrl;
	public String audioUrl;
	/**
	 * Seconds as text; AimAdvertActivity parses it with Integer.valueOf.
	 */
	public String displayTime;
	public String minimumAdGap;
	public String dailyThrottle;
	public ArrayList<AimAdvertTrackingEvent> trackingEvents;
	public AimAdvertCompanion companion;

	public AimAdvert () { }

	/**
	 * Compares times as HHmm integers with inclusive bounds. For example, start "09:30" becomes
	 * 930, end "17:00" becomes 1700, and 14:05 now gives 1405, which is inside. A null time or an
	 * unparseable value returns false.
	 */
	public static boolean isWithinTimeWindow (AimAdvertTime time) {
		try {
			DateFormat formatter = new SimpleDateFormat("HHmm", Locale.UK);
			int start = Integer.valueOf(time.start.replace(":", ""));
			int end = Integer.valueOf(time.end.replace(":", ""));
			// The formatter uses the default time zone.
			int now = Integer.valueOf(formatter.format(new Date()));
			if (now >= start && now <= end) return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override public String toString () {
		return "AimAdvert{" + "title='" + title + '\'' + ", id='" + id + '\'' + '}';
	}

	@Override public int describeContents () {
		return 0;
	}
	/**
	 * Order here must mirror the Parcel constructor exactly.
	 */
	@Override public void writeToParcel (Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(id);
		dest.writeString(startDate);
		dest.writeString(endDate);
		dest.writeParcelable(time, flags);
		dest.writeString(days);
		dest.writeString(imageUrl);
		dest.writeString(linkUrl);
		dest.writeString(videoUrl);
		dest.writeString(audioUrl);
		dest.writeString(displayTime);
		dest.writeString(minimumAdGap);
		dest.writeString(dailyThrottle);
		dest.writeList(trackingEvents);
		dest.writeParcelable(companion, flags);
	}
	/**
	 * A null trackingEvents comes back as an empty list, because the list is created before
	 * readList.
	 */
	public AimAdvert (Parcel source) {
		title = source.readString();
		id = source.readString();
		startDate = source.readString();
		endDate = source.readString();
		time = source.readParcelable(AimAdvertTime.class.getClassLoader());
		days = source.readString();
		imageUrl = source.readString();
		linkUrl = source.readString();
		videoUrl = source.readString();
		audioUrl = source.readString();
		displayTime = source.readString();
		minimumAdGap = source.readString();
		dailyThrottle = source.readString();
		trackingEvents = new ArrayList<>();
		source.readList(trackingEvents, AimAdvertTrackingEvent.class.getClassLoader());
		companion = source.readParcelable(AimAdvertCompanion.class.getClassLoader());
	}
	/**
	 * Any JSON error abandons the remaining keys but keeps the fields already set; for example, a
	 * non-object "time" value leaves time and every later field null.
	 */
	public AimAdvert (JSONObject data) {
		try {
			if (data.has("title")) title = data.getString("title");
			if (data.has("id")) id = data.getString("id");
			if (data.has("startDate")) startDate = data.getString("startDate");
			if (data.has("endDate")) endDate = data.getString("endDate");
			if (data.has("time")) time = new AimAdvertTime(data.getJSONObject("time"));
			if (data.has("days")) days = data.getString("days");
			if (data.has("imageUrl")) imageUrl = data.getString("imageUrl");
			if (data.has("linkUrl")) linkUrl = data.getString("linkUrl");
			if (data.has("videoUrl")) videoUrl = data.getString("videoUrl");
			if (data.has("audioUrl")) audioUrl = data.getString("audioUrl");
			if (data.has("displayTime")) displayTime = data.getString("displayTime");
			if (data.has("minimumAdGap")) minimumAdGap = data.getString("minimumAdGap");
			if (data.has("dailyThrottle")) dailyThrottle = data.getString("dailyThrottle");
			// A present but empty array gives an empty list, while an absent key leaves
			// trackingEvents null.
			if (data.has("trackingEvents")) {
				JSONArray array = data.getJSONArray("trackingEvents");
				trackingEvents = new ArrayList<>();
				for (int i = 0; i < array.length(); i++)
					trackingEvents.add(new AimAdvertTrackingEvent(array.getJSONObject(i)));
			}
			if (data.has("companion")) companion = new AimAdvertCompanion(data.getJSONObject("companion"));
		} catch (Exception ignored) { }
	}
	public static final Creator<AimAdvert> CREATOR = new Creator<AimAdvert>() {
		@Override public AimAdvert createFromParcel (Parcel in) { return new AimAdvert(in); }
		@Override public AimAdvert[] newArray (int size) { return new AimAdvert[size]; }
	};

}
