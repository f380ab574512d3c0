/*
 * Lazily built singleton that connects the app to the Serendipity service. The first getInstance
 * call takes the application object, creates a Serendipity client and registers the notification
 * channel. Unless a saved flag says the push token already went out, it also asks Firebase
 * Messaging for a token, which SerendipityTokenCallback delivers. Other methods turn numeric
 * ad-metadata keys into a query fragment and work out the subscription tier. Subscription and
 * consumption reports are sent only while enabled is true; it starts false, and nothing in this
 * class sets it.
 */
package app.listen.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Build;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bauermedia.radioborders.R;
import com.norrilor.serendipity.api.Serendipity;
import com.norrilor.serendipity.api.consumption.Consumption;
import com.google.firebase.messaging.FirebaseMessaging;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class SerendipityManager {

	public static SerendipityManager instance;

	/**
	 * The null check and the creation are not synchronized. MainApplication.instance must already
	 * hold a ListenMainApplication, or the cast throws ClassCastException.
	 */
	public static SerendipityManager getInstance() {
		if (instance == null) {
			instance = new SerendipityManager();

			instance.app = (ListenMainApplication) MainApplication.instance;
			instance.serendipity = new Serendipity(instance.app.getApplicationContext());
			// Must run after app is assigned, because the channel id and name are read through
			// app.getString.
			instance.createNotificationChannel();

			// Only the callback sets this flag, and only on success, so every new instance asks
			// for the token again until one arrives.
			if (!instance.app.preferences.getBoolean("settings_token_sent")) {
				//request the push token and pass it on once it arrives
				// instance is already assigned, so the callback gets the fully built manager.
				FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new SerendipityTokenCallback(instance));
			}
		}

		return instance;
	}

	public Serendipity serendipity;
	public ListenMainApplication app;
	public boolean enabled = false;

	private void createNotificationChannel() {
		// NotificationChannel exists only from API 26 (O), so older devices skip channel setup
		// entirely.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(app.getString(R.string.serendipity_channel_id), app.getString(R.string.serendipity_channel_name), importance);
			NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Keeps the keys that parse as an int, still as strings, in key-set order. "12" stays, while
	 * "abc" or a value beyond int range is dropped.
	 */
	public ArrayList<String> getNumericMetaKeys() {
		Map<String, String> adMeta = serendipity.getAdMeta();
		ArrayList<String> numericKeys = new ArrayList<>();

		for (String key : adMeta.keySet()) {
			try {
				Integer.parseInt(key);
				numericKeys.add(key);
			} catch (NumberFormatException ignored) {

			}
		}

		return numericKeys;
	}

	/**
	 * Returns "" when there are no numeric keys. One key gives "&aw_0_1st.octave_norrilor=12".
	 * Several give the encoded Arrays.toString, e.g. [12, 34] becomes %5B12%2C%2034%5D.
	 */
	public String buildAdQuery() {
		StringBuilder builder = new StringBuilder();

		Map<String, String> adMeta = serendipity.getAdMeta();
		ArrayList<Integer> metaList = new ArrayList<>();

		//collect all numeric keys
		for (String key : adMeta.keySet()) {
			try {
				int i = Integer.parseInt(key);
				metaList.add(i);
			} catch (NumberFormatException ignored) {
			}
		}

		String result = null;
		// The output form depends on how many numeric keys were found, as described in the comment
		// above.
		Integer[] resultList = metaList.toArray(new Integer[0]);
		switch (resultList.length) {
			case 0:
				break;
			case 1:
				result = String.valueOf(resultList[0]);
				result = Uri.encode(result);
				break;
			default:
				result = Arrays.toString(resultList);
				result = Uri.encode(result);
				break;
		}

		if (result != null) {
			builder.append("&").append("aw_0_1st.octave_norrilor").append('=').append(result);
		}

		return builder.toString();
	}

	// -------------------- subscription --------------------

	public String getSubscriptionTier() {
		// Tier rules: not logged in gives unknown, premium gives premium or premium-trial, and any
		// other logged-in user gives registered.
		app.isLoggedIn();
		if (!app.isLoggedIn()) {
			return "unknown";
		}
		app.isPremium();
		if (app.isPremium()) {
			boolean trial = false;
			// Any exception while reading the premium status leaves trial false, so the tier falls
			// back to plain premium.
			try {
				Objects.toString(app.initFeed.premiumStatusFeed.getPremiumStatusItem());
				app.initFeed.premiumStatusFeed.getPremiumStatusItem().isTrial();
				trial = app.initFeed.premiumStatusFeed.getPremiumStatusItem().isTrial();
			} catch (Exception e) {
				e.getMessage();
				e.printStackTrace();

			}
			return trial ? "premium-trial" : "premium";
		} else {
			return "registered";
		}
	}

	//push subscription changes to serendipity
	public void pushSubscription() {

		// While disabled, nothing is built or sent.
		if (enabled) {
			JSONObject metadata = new JSONObject();

			try {

				metadata.put("subscription", getSubscriptionTier());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// A fresh client is created from app on each call instead of reusing the serendipity
			// field.
			Serendipity serendipity = new Serendipity(this.app);
			serendipity.updateMetadata(metadata);

		}


	}

	// -------------------- consumption --------------------

	public void sendConsumption(Consumption.Action action, String contentType, String contentId, String title, int listened, int total) {

		if (enabled) {
			action.toString();

			//get timestamp of consumption event
			Calendar timestamp = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());

			final long now = System.currentTimeMillis();
			timestamp.setTimeInMillis(now);

			// Every consumption is reported as streamed, whatever the content.
			Consumption.Delivery delivery = Consumption.Delivery.STREAMED;
			Date date = timestamp.getTime();


			JSONObject metadata = new JSONObject();

			try {

				metadata.put("content_title", title);
				metadata.put("content_id", contentId);
				metadata.put("content_type", contentType);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// listened and total go through unchanged, so their unit is whatever the caller used.
			Consumption consumption = new Consumption(
					contentId,
					action,
					delivery,
					date,
					listened,
					total,
					metadata
			);

			consumption.toString();

			Serendipity serendipity = new Serendipity(this.app);
			// The outcome goes to ConsumptionListener, which has no visible effect on success.
			serendipity.notifyConsumption(consumption, new ConsumptionListener());
		}

	}

}
