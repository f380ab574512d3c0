/*
 * Caches the video events published by a feed and writes event status into Android views. One
 * shared instance subscribes to a VideoEventFeed: startVideoEventsFeed configures and starts it,
 * and each feed notification replaces the cached first featured, featured, livestream and
 * on-demand lists before the manager notifies its own observers. Screens read those lists, ask for
 * the other events apart from a selected one, and call updateHeading or updateLiveStreamStatus to
 * set visibility and localized text from the application's language strings. The application is
 * read from MainApplication.instance when the manager is built, so it must exist before
 * getInstance is first called.
 */
package com.bratebex.listen.model.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import app.listen.api.ApiUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class VideoManager extends Observable implements Observer {
	private static final String TAG = VideoManager.class.getSimpleName();
	
	private static final int SECONDS_IN_AN_HOUR = 3600;
	private static final int SECONDS_IN_A_WEEK = SECONDS_IN_AN_HOUR * 24 * 7;
	/**
	 * One hour, 3600 seconds, passed to the feed as its update interval.
	 */
	private static final int VIDEO_EVENTS_FEED_UPDATE_INTERVAL_SECS = SECONDS_IN_AN_HOUR;
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static VideoManager instance = null;
	
	/**
	 * Changed only through setEnabled and false until then.
	 */
	private boolean enabled = false;
	private VideoEventFeed videoEventFeed = new VideoEventFeed();
	/**
	 * These start as empty lists or null, so the has checks return false before the first feed
	 * update; update replaces all of them together.
	 */
	private VideoEventItem firstFeaturedEvent = null;
	private List<VideoEventItem> featuredEvents = new ArrayList<VideoEventItem>();
	private List<VideoEventItem> livestreamEvents = new ArrayList<VideoEventItem>();
	private List<VideoEventItem> onDemandEvents = new ArrayList<VideoEventItem>();
	
	private ListenMainApplication app;
	
	/**
	 * The cast throws ClassCastException if the global application is not a ListenMainApplication.
	 */
	public VideoManager() {
		app = (ListenMainApplication)MainApplication.instance;
	}
	
	public static VideoManager getInstance() {
		if (instance == null) {
			instance = new VideoManager();
		}
		return instance;
	}

	public VideoEventItem getEvent(String medialocator) {
		// Looked up in the feed itself rather than in the cached lists.
		return videoEventFeed.getEvent(medialocator);
	}
	
	public List<VideoEventItem> getFeaturedEvents() {
		// Returns the held list itself, which the next feed update replaces.
		return featuredEvents;
	}

	public VideoEventItem getFirstFeaturedEvent() {
		return firstFeaturedEvent;
	}

	public List<VideoEventItem> getLivestreamEvents() {
		return livestreamEvents;
	}
	
	/** Returns a list of all other events apart from the selected event */
	public List<VideoEventItem> getMoreEvents(VideoEventItem selectedEvent) {
		// Order is first featured, then livestream, then on-demand; the contains checks keep only
		// the first copy of an event found in several lists. Example: first featured A, livestream
		// [A, B], on-demand [B, C], selected C gives [A, B].
		List<VideoEventItem> events = new ArrayList<VideoEventItem>();
		// Add first featured event
		if (firstFeaturedEvent != null && !selectedEvent.equals(firstFeaturedEvent)) {
			events.add(firstFeaturedEvent);
		}
		// Add livestream events
		for (VideoEventItem item : livestreamEvents) {
			if (!item.equals(selectedEvent) && !events.contains(item)) {
				events.add(item);
			}
		}
		// Add on-demand events
		for (VideoEventItem item : onDemandEvents) {
			if (!item.equals(selectedEvent) && !events.contains(item)) {
				events.add(item);
			}
		}
		return events;
	}
	
	public List<VideoEventItem> getOnDemandEvents() {
		return onDemandEvents;
	}

	public boolean hasFeaturedEvents() {
		return featuredEvents.size() > 0;
	}
	
	public boolean hasFirstFeaturedEvent(boolean onlyIfLive) {
		// With onlyIfLive false any first featured event counts; with true it must also be live.
		if (firstFeaturedEvent != null) { 
			if (!onlyIfLive || firstFeaturedEvent.isLive()) {
				return true;
			} 
		}
		return false;
	}
	
	public boolean hasLivestreamEvents() {
		return livestreamEvents.size() > 0;
	}
	
	public boolean hasOnDemandEvents() {
		return onDemandEvents.size() > 0;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(String value) {
		// Only the exact string "true" enables; null, "TRUE" or " true" disable.
		if (value != null && value.equals("true")) {
			enabled = true;
		} else {
			enabled = false;
		}
	}
	
	public void startVideoEventsFeed() {
		// Stops any running feed before it is set up again, so a repeated call does not leave two
		// runs.
		videoEventFeed.stopFeed();
		videoEventFeed.setUpdateInterval(VIDEO_EVENTS_FEED_UPDATE_INTERVAL_SECS);
		videoEventFeed.setMaxLoadErrors(0);
		// java.util.Observable does not add an observer twice, so repeated starts register this
		// manager once.
		videoEventFeed.addObserver(this);
		ApiUrls.getUpcomingUrl();
		videoEventFeed.setUrl(ApiUrls.getUpcomingUrl());
		// Started last so the first update arrives with interval, error limit and URL already set.
		videoEventFeed.startFeed();
	}
	
	public void stopVideoEventsFeed() {
		videoEventFeed.stopFeed();
		// Unregistering stops later feed notifications from reaching update.
		videoEventFeed.deleteObserver(this);
	}
	
	public int totalLivestreamEvents() {
		if (livestreamEvents != null ) {
			return livestreamEvents.size();
		} else {
			return 0;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Notifications from any other observable are ignored.
		if (observable == videoEventFeed) {
			firstFeaturedEvent = videoEventFeed.getFirstFeaturedEvent();
			featuredEvents = videoEventFeed.getFeaturedEvents();
			if (featuredEvents != null) {
				featuredEvents.size();
			}
			livestreamEvents = videoEventFeed.getLivestreamEvents();
			if (livestreamEvents != null) {
				livestreamEvents.size();
			}
			onDemandEvents = videoEventFeed.getOnDemandEvents();
			if (onDemandEvents != null) {
				onDemandEvents.size();
			}
			// java.util.Observable sends nothing from notifyObservers unless setChanged was called
			// first.
			setChanged();
			notifyObservers();
		}
	}

	/** Update the heading layer */
	public void updateHeading(final FrameLayout layHeading, final VideoEventItem videoEvent) {
		// A null event leaves the heading views unchanged.
		if (videoEvent != null) {
			// Layer colour
			layHeading.setBackgroundColor(videoEvent.getHighlightColor());
			// Text
			TextView txtTitle = (TextView) layHeading.findViewById(R.id.txtTitle);
			// Countdown
			FrameLayout lytCountdown = (FrameLayout) layHeading.findViewById(R.id.lytCountdown);
			// Live is checked first, then early, then on-demand; an event matching none of these
			// hides the whole heading.
			if (videoEvent.isLive()) {
				layHeading.setVisibility(View.VISIBLE);
				txtTitle.setVisibility(View.VISIBLE);
				txtTitle.setText(app.getLanguageString("video_event_live"));
				lytCountdown.setVisibility(View.GONE);
			} else {
				if (videoEvent.isEarly()) {
					// Event is upcoming
					layHeading.setVisibility(View.VISIBLE);
					txtTitle.setVisibility(View.GONE);
					lytCountdown.setVisibility(View.VISIBLE);
					VideoEventCountdown countdown = videoEvent.getCountdown();
					// Days
					TextView txtDays = (TextView) layHeading.findViewById(R.id.txtDays);
					// Singular only for exactly 1; 0 and larger values use the plural label.
					if (countdown.getDays() == 1) {
						txtDays.setText(app.getLanguageString("time_day")); 
					} else {
						txtDays.setText(app.getLanguageString("time_days"));
					}
					TextView txtDaysValue = (TextView) layHeading.findViewById(R.id.txtDaysValue);
					txtDaysValue.setText(String.valueOf(countdown.getDays()));
					// Hours
					TextView txtHours = (TextView) layHeading.findViewById(R.id.txtHours);
					if (countdown.getHours() == 1) {
						txtHours.setText(app.getLanguageString("time_hour"));
					} else {
						txtHours.setText(app.getLanguageString("time_hours"));
					}
					TextView txtHoursValue = (TextView) layHeading.findViewById(R.id.txtHoursValue);
					txtHoursValue.setText(String.valueOf(countdown.getHours()));
					// Minutes
					TextView txtMinutes = (TextView) layHeading.findViewById(R.id.txtMinutes);
					if (countdown.getMinutes() == 1 ) {
						txtMinutes.setText(app.getLanguageString("time_minute"));
					} else {
						txtMinutes.setText(app.getLanguageString("time_minutes"));
					}
					TextView txtMinutesValue = (TextView) layHeading.findViewById(R.id.txtMinutesValue);
					txtMinutesValue.setText(String.valueOf(countdown.getMinutes()));
				} else if (videoEvent.isOnDemand()) {
					layHeading.setVisibility(View.VISIBLE);
					txtTitle.setVisibility(View.VISIBLE);
					String time = "";
					String expiresText = app.getLanguageString("video_expires_in");
					VideoEventCountdown countdown = videoEvent.getCountdownUntilExpiry();
					StringBuilder expiry = new StringBuilder();
					int days = countdown.getDays();
					int hours = countdown.getHours();
					int minutes = countdown.getMinutes();
					// Only the largest nonzero unit is shown. Example: 2 days 5 hours gives "2 "
					// plus time_days; 0 days 1 hour gives "1 " plus time_hour; all zero gives "0 "
					// plus time_minutes.
					if (days > 0) {
						expiry.append(countdown.getDays());
						expiry.append(" ");
						if (days == 1) {
							expiry.append(app.getLanguageString("time_day")); 
						} else {
							expiry.append(app.getLanguageString("time_days"));
						}
					} else {
						if (hours > 0) {
							expiry.append(hours);
							expiry.append(" ");
							if (hours == 1) {
								expiry.append(app.getLanguageString("time_hour"));
							} else {
								expiry.append(app.getLanguageString("time_hours"));
							}
						} else {
							expiry.append(minutes);
							expiry.append(" ");
							if (minutes == 1) {
								expiry.append(app.getLanguageString("time_minute"));
							} else {
								expiry.append(app.getLanguageString("time_minutes"));
							}
						}
					}
					// The localized template carries a #TIME# placeholder that receives the built
					// amount and unit.
					time = expiresText.replace("#TIME#", expiry.toString());
					txtTitle.setText(time);
					lytCountdown.setVisibility(View.GONE);
				} else {
					layHeading.setVisibility(View.GONE);
				}
			}
		}
	}
	
	public void updateLiveStreamStatus(ViewGroup layLivestream, TextView txtLivestream, VideoEventItem videoEvent) {
		// The event must be non-null; visibility and label are set separately, so a past
		// livestream gets the previous-livestream label even when the layout is hidden.
		if (videoEvent.isLivestream()) {
			layLivestream.setVisibility(View.VISIBLE);
		} else {
			layLivestream.setVisibility(View.GONE);
		}
		if (videoEvent.isPost()) {
			txtLivestream.setText(app.getLanguageString("video_previous_livestream"));
		} else {
			txtLivestream.setText(app.getLanguageString("video_livestream"));
		}
	}
}
