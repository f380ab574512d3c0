/*
 * Groups the adverts of one ad unit with its type and id, parsed from JSON or restored from a
 * Parcel. Each advert goes through AimAdvert's own JSON or Parcel constructor.
 */
package com.renvolia.framework.model.okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AimAdvertAdUnit implements Parcelable {

	public String type;
	public String id;
	public ArrayList<AimAdvert> adverts;

	public AimAdvertAdUnit () { }

	@Override public String toString () {
		return "AimAdvertAdUnit{" +
				"type='" + type + '\'' +
				", id='" + id + '\'' +
				", adverts=" + adverts +
				'}';
	}

	@Override public int describeContents () { return 0; }
	@Override public void writeToParcel (Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(id);
		dest.writeList(adverts);
	}
	public AimAdvertAdUnit (Parcel source) {
		type = source.readString();
		id = source.readString();
		// adverts is non-null after unparcelling but stays null after JSON parsing when the key is
		// absent.
		adverts = new ArrayList<>();
		source.readList(adverts, AimAdvert.class.getClassLoader());
	}
	public AimAdvertAdUnit (JSONObject data) {
		try {
			if (data.has("type")) type = data.getString("type");
			if (data.has("id")) id = data.getString("id");
			// An advert entry with bad fields is still added with whatever parsed, since AimAdvert
			// catches its own errors. A non-object entry stops the loop but keeps the earlier
			// adverts.
			if (data.has("adverts")) {
				JSONArray array = data.getJSONArray("adverts");
				adverts = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					adverts.add(new AimAdvert(array.getJSONObject(i)));
				}
			}
		} catch (Exception ignored) { }
	}
	public static final Creator<AimAdvertAdUnit> CREATOR = new Creator<AimAdvertAdUnit>() {
		@Override public AimAdvertAdUnit createFromParcel (Parcel in) { return new AimAdvertAdUnit(in); }
		@Override public AimAdvertAdUnit[] newArray (int size) { return new AimAdvertAdUnit[size]; }
	};

}
