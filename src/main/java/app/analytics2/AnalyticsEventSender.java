/*
 * Collects analytics events as XML fragments in a shared buffer and sends them in batches to a
 * message queue through the static queue client. Each log method checks its own flag, writes one
 * <event> element and appends it to eventBuffer. The element holds the common header from
 * writeEventHeader, sometimes the device fields from writeDeviceInfo, then fields for that event.
 * The run loop wakes every 30 seconds and calls sendEvents when the buffer has content. App stop
 * and crash events also flush at once on the caller's thread. Call initEnabledEventTypes and
 * logAppStart first, since they set the flags and the appVersion/appId every header carries.
 */
package app.analytics2;

import app.lifecycle.Logger;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Xml;

import com.amazonaws.services.sqs.model.SendMessageRequest;

import queue.QueueClientProvider;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import device.DeviceIds;
import device.NetworkUtils;

import org.xmlpull.v1.XmlSerializer;

public final class AnalyticsEventSender implements Runnable {
	/**
	 * Shared by all instances: each call to the two-argument constructor replaces it, so the
	 * sender built most recently decides which client every sender's sendEvents uses.
	 */
	public static QueueClientProvider queueClient;
	public Context context;
	public String queueUrl = null;
	/**
	 * Thread running this sender's run loop; AnalyticsManager.startLogger creates and starts one
	 * only while this is still null.
	 */
	public Thread worker;
	/**
	 * Set true when run begins; the loop ends only after something sets it back to false, and it
	 * is checked only after each sleep and send.
	 */
	public boolean running = false;
	/**
	 * Holds the concatenated <event> elements waiting to be sent. Appends may come from any
	 * thread. StringBuffer's synchronized methods lock this same object, so sendEvents can read
	 * and clear it under that lock with no append landing in between.
	 */
	public StringBuffer eventBuffer = null;
	/**
	 * Written by logAppStart and copied into every later event header; null until then.
	 */
	public String appVersion = null;
	public String appId = null;
	public String userId = null;
	
	/**
	 * Formats each header's time to the millisecond in the device's default time zone, with a
	 * numeric offset from the Z pattern such as +0000 for UTC.
	 */
	public SimpleDateFormat timeFormat;
	
	/**
	 * Leaves eventBuffer, timeFormat and context null; AnalyticsManager holds one of these until
	 * configureAnalytics2 replaces it with a working sender.
	 */
	public AnalyticsEventSender() {
	}
	
	/**
	 * Builds a working sender for the given queue URL; the buffer starts empty and nothing is sent
	 * until run or sendEvents is called.
	 */
	public AnalyticsEventSender(Context context, String queueUrl) {
		this.eventBuffer = new StringBuffer();
		this.timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		this.queueUrl  = queueUrl;
		queueClient = new QueueClientProvider();
		
		this.context = context;
	}
	
	/**
	 * Set by AnalyticsManager.logPodcastStart to the stream name and then written out as the
	 * podcastUrl field.
	 */
	public String label = null;


	/**
	 * Per-type switches, each checked by its matching log method; these defaults hold unless
	 * initEnabledEventTypes receives a non-null string.
	 */
	public boolean appStartEnabled = true;
	public boolean appStopEnabled = true;
	public boolean sessionStartEnabled = true;
	public boolean sessionStopEnabled = true;
	public boolean streamStartEnabled = true;
	public boolean streamStopEnabled = true;
	public boolean streamErrorEnabled = true;
	public boolean podcastStartEnabled = true;
	public boolean podcastStopEnabled = true;
	public boolean advertDidAppearEnabled = true;
	public boolean advertClickEnabled = true;

	public boolean dataSourceErrorEnabled = false;
	public boolean appCrashEnabled = false;

	public boolean appEnterForegroundEnabled = false;
	public boolean appEnterBackgroundEnabled = false;
	public boolean pageDidAppearEnabled = false;
	public boolean pageWillDisappearEnabled = false;

	public boolean volumeUpEnabled = false;
	public boolean volumeDownEnabled = false;
	public boolean buttonPressEnabled = false;

	/**
	 * Each flag becomes the result of a substring test on the whole string, so any separator
	 * works. A type missing from a non-null string turns its flag off, even where the default is
	 * on. For example, "app.start,stream.error" leaves only those two on and turns session.start
	 * off. Null keeps the field defaults.
	 */
	public final void initEnabledEventTypes(String enabledEventTypes) {
		Logger.logVerbose("ANA initEnabledEventTypes ()");
		if (enabledEventTypes != null) {
			Logger.logVerbose("ANA enabledEventTypes: " + enabledEventTypes);
            this.appStartEnabled = enabledEventTypes.contains("app.start");
            this.appStopEnabled = enabledEventTypes.contains("app.stop");
			this.appCrashEnabled = enabledEventTypes.contains("app.crash");
            enabledEventTypes.contains("app.startupFailure");
            this.sessionStartEnabled = enabledEventTypes.contains("session.start");
            this.sessionStopEnabled = enabledEventTypes.contains("session.stop");
			this.streamStartEnabled = enabledEventTypes.contains("stream.start");
			this.streamStopEnabled = enabledEventTypes.contains("stream.stop");
			this.streamErrorEnabled = enabledEventTypes.contains("stream.error");
			this.podcastStartEnabled = enabledEventTypes.contains("podcast.start");
            this.podcastStopEnabled = enabledEventTypes.contains("podcast.stop");
            enabledEventTypes.contains("config.loadFailure");
            this.dataSourceErrorEnabled = enabledEventTypes.contains("dataSource.error");
            this.advertDidAppearEnabled = enabledEventTypes.contains("advert.didAppear");
            this.advertClickEnabled = enabledEventTypes.contains("advert.click");
            enabledEventTypes.contains("advert.play");
            enabledEventTypes.contains("social.share");
            this.appEnterForegroundEnabled = enabledEventTypes.contains("app.enterForeground");
            this.appEnterBackgroundEnabled = enabledEventTypes.contains("app.enterBackground");
            this.pageDidAppearEnabled = enabledEventTypes.contains("page.didAppear");
            this.pageWillDisappearEnabled = enabledEventTypes.contains("page.willDisappear");
            enabledEventTypes.contains("location.update");
            this.volumeUpEnabled = enabledEventTypes.contains("volume.up");
            this.volumeDownEnabled = enabledEventTypes.contains("volume.down");
            this.buttonPressEnabled = enabledEventTypes.contains("button.press");
        }
	}

	@Override
	public final void run() {
		// Set here rather than by the starter, so the flag reads true as soon as the loop begins.
		running = true;
		while (running) {
			try {
				// Waits 30 000 ms between batches; an interrupt only cuts the wait short, and the
				// loop carries on to the buffer check.
				Thread.sleep(1000 * 30);
			} catch (InterruptedException e) {
			}
			// Skipping an empty buffer avoids sending an <events> element with no children every
			// cycle.
			if (eventBuffer.length() > 0) {
				sendEvents();
			}
		}
	}
	
	/**
	 * Sends one queue message to queueUrl. It may run on the worker thread and on a caller's
	 * thread at once. Each call takes and clears its own snapshot under the lock, so an event goes
	 * into at most one batch. Send errors are logged and swallowed.
	 */
	public final void sendEvents() {
		Logger.logVerbose("update()");
		String buffered;
		synchronized (eventBuffer) {
			buffered = eventBuffer.toString();
			eventBuffer.setLength(0);
		}
		// Fragments are joined without separators, e.g. two queued events give <events
		// version="1"><event>…</event><event>…</event></events>.
		String eventString = "<events version=\"1\">" + buffered + "</events>";
		
		SendMessageRequest sendMessageRequest = new SendMessageRequest(this.queueUrl, eventString);
		try {
			Logger.logVerbose("ANA events [" + eventString + "]");
			Logger.logVerbose("ANA Sending...");
			queueClient.getClient().sendMessage(sendMessageRequest);

			Logger.logVerbose("ANA ...sent.");
		} catch (Exception e) {
			Logger.logDebug("ANA Exception:" + e);
		}
		
		// The buffer was cleared before the send, whether or not it succeeded. A failed batch is not resent.
	}
	
	/**
	 * Writes the fields shared by all events, in a fixed order, into an <event> element the caller
	 * has already opened. These are the type, category, OS name, app version and id, the current
	 * time, a fresh random UUID per event and the device id from DeviceIds. It uses timeFormat and
	 * context, so it needs a sender built with the two-argument constructor.
	 */
	public final void writeEventHeader(XmlSerializer serializer, String eventType, String eventCategory) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "eventType");
		serializer.text(eventType);
		serializer.endTag("", "eventType");
		
		serializer.startTag("", "eventCategory");
		serializer.text(eventCategory);
		serializer.endTag("", "eventCategory");
		
		serializer.startTag("", "osName");
		serializer.text("Android");
		serializer.endTag("", "osName");
		
		serializer.startTag("", "appVersion");
		serializer.text(appVersion);
		serializer.endTag("", "appVersion");
		
		serializer.startTag("", "appId");
		serializer.text(appId);
		serializer.endTag("", "appId");
		
		serializer.startTag("", "time");
		serializer.text(timeFormat.format(new Date()));
		serializer.endTag("", "time");
		
		serializer.startTag("", "eventId");
		serializer.text(UUID.randomUUID().toString());
		serializer.endTag("", "eventId");
		
		serializer.startTag("", "deviceId");
		String nameDeviceId = DeviceIds.getDeviceId(this.context);
		serializer.text(nameDeviceId);
		serializer.endTag("", "deviceId");
	}
	
	/**
	 * Adds device, network and locale fields after the header, writing any null TelephonyManager
	 * value as an empty string. The app start, stop and crash events and AnalyticsManager's
	 * podcast start event use it.
	 */
	public final void writeDeviceInfo(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "deviceManufacturer");
		serializer.text(Build.MANUFACTURER);
		serializer.endTag("", "deviceManufacturer");
		
		serializer.startTag("", "timezone");
		serializer.text(TimeZone.getDefault().getID()); 
		serializer.endTag("", "timezone");
		
		serializer.startTag("", "volume");
		AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
		// The cast comes before the division, so the music stream's level is divided by its
		// maximum as a float, e.g. 7 of 15 gives 0.46666667.
		serializer.text("" + (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		serializer.endTag("", "volume");
		
		serializer.startTag("", "networkType");
		// Any answer other than Wi-Fi from NetworkUtils.isWifi is reported as mobile.
		serializer.text((NetworkUtils.isWifi(this.context) ? "wifi" : "mobile"));
		serializer.endTag("", "networkType");
		
		serializer.startTag("", "carrierMobileCountryCode");
		String networkCountryIso = ((TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
		serializer.text(networkCountryIso == null ? "" : networkCountryIso);
		serializer.endTag("", "carrierMobileCountryCode");
		
		serializer.startTag("", "carrierMobileNetworkCode");
		String networkOperator = ((TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
		serializer.text(networkOperator == null ? "" : networkOperator);
		serializer.endTag("", "carrierMobileNetworkCode");
		
		serializer.startTag("", "carrierName");
		String carrierName = ((TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
		serializer.text(carrierName == null ? "" : carrierName);
		serializer.endTag("", "carrierName");
		
		serializer.startTag("", "localeCountry");
		serializer.text(Locale.getDefault().getCountry());
		serializer.endTag("", "localeCountry");
		
		serializer.startTag("", "deviceModel");
		serializer.text(Build.MODEL);
		serializer.endTag("", "deviceModel");
		
		serializer.startTag("", "localeLanguage");
		serializer.text(Locale.getDefault().getDisplayLanguage());
		serializer.endTag("", "localeLanguage");
		
		serializer.startTag("", "osVersion");
		serializer.text(NetworkUtils.getOsVersion());
		serializer.endTag("", "osVersion");
		
		serializer.startTag("", "carrierISOCountryCode");
		serializer.text(Locale.getDefault().getCountry());
		serializer.endTag("", "carrierISOCountryCode");
	}
	
	/**
	 * Queues a session.stop event whose duration is the caller's elapsedTime string, unchanged. As
	 * in every log method here, the buffer is appended only after flush. An exception while
	 * writing therefore drops the whole event rather than leaving a partial element in the buffer.
	 */
	public final void logSessionStop(String elapsedTime) {
		if (this.sessionStopEnabled) {
			XmlSerializer serializer = Xml.newSerializer();
	        StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(writer);
				
				serializer.startTag("", "event");
				
				writeEventHeader(serializer, "session.stop", "session");
				
				serializer.startTag("", "duration");
				serializer.text(elapsedTime);
				serializer.endTag("", "duration");
				
				serializer.endTag("", "event");
				
				serializer.flush();
				
				eventBuffer.append(writer.toString());
			} catch (Exception e) {
				Logger.logDebug("Exception: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Queues a header-only session.start event for the next batch.
	 */
	public final void logSessionStart() {
		if (this.sessionStartEnabled) {
			XmlSerializer serializer = Xml.newSerializer();
	        StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(writer);
				
				serializer.startTag("", "event");
				
				writeEventHeader(serializer, "session.start", "session");
				
				serializer.endTag("", "event");
				
				serializer.flush();
				
				eventBuffer.append(writer.toString());
			} catch (Exception e) {
				Logger.logDebug("Exception: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Builds an app.crash event with header, device info, the time of this call in epoch
	 * milliseconds and crashInfo. It then sends the whole buffer at once on the calling thread
	 * instead of waiting for the 30-second cycle.
	 */
	public final void logAppCrash(String crashInfo) {
		if (this.appCrashEnabled) {
			XmlSerializer serializer = Xml.newSerializer();
	        StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(writer);
				
				serializer.startTag("", "event");
				
				writeEventHeader(serializer, "app.crash", "app");
		
				writeDeviceInfo(serializer);
				
				serializer.startTag("", "appStartTimeForCrash");
				serializer.text(String.valueOf(System.currentTimeMillis()));
				serializer.endTag("", "appStartTimeForCrash");
				
				serializer.startTag("", "crashDescription");
				serializer.text(crashInfo);
				serializer.endTag("", "crashDescription");
				
				serializer.endTag("", "event");
				
				serializer.flush();
				
				eventBuffer.append(writer.toString());
				
				sendEvents();
			} catch (Exception e) {
				Logger.logDebug("Exception: " + e.getMessage());
			}
		}
	}

	/**
	 * Header-only event, queued for the next batch when its flag is on.
	 */
	public final void logAppEnterForeground() {
		if(this.appEnterForegroundEnabled) {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(writer);

				serializer.startTag("", "event");

				writeEventHeader(serializer, "app.enterForeground", "app");

				serializer.endTag("", "event");

				serializer.flush();

				eventBuffer.append(writer.toString());
			} catch (Exception e) {
				Logger.logDebug("Exception: " + e.getMessage());
			}
		}
	}

	/**
	 * Same shape as the foreground event, with type app.enterBackground.
	 */
	public final void logAppEnterBackground() {
		if(this.appEnterBackgroundEnabled) {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(writer);

				serializer.startTag("", "event");

				writeEventHeader(serializer, "app.enterBackground", "app");

				serializer.endTag("", "event");

				serializer.flush();

				eventBuffer.append(writer.toString());
			} catch (Exception e) {
				Logger.logDebug("Exception: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Records pageName as the pageId field under the page category.
	 */
	public final void logPageDidAppear(String pageName) {
		if(this.pageDidAppearEnabled) {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(writer);

				serializer.startTag("", "event");

				writeEventHeader(serializer, "page.didAppear", "page");

				serializer.startTag("", "pageId");
				serializer.text(pageName);
				serializer.endTag("", "pageId");

				serializer.endTag("", "event");

				serializer.flush();

				eventBuffer.append(writer.toString());
			} catch (Exception e) {
				Logger.logDebug("Exception: " + e.getMessage());
			}
		}
	}

	/**
	 * A press the app's tracker reports (AnalyticsTracker.trackEvent): the category is the event's
	 * category; the action, label and value follow, each only when given.
	 */
	public final void logButtonPress(String category, String action, String label, long value) {
		if(this.buttonPressEnabled) {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(writer);

				serializer.startTag("", "event");

				// Unlike the other events, the category here is whatever the caller passes rather
				// than a fixed name.
				writeEventHeader(serializer, "button.press", category);

				// Each pair is a tag name and its text. A null or empty text leaves the tag out,
				// and so does a value of 0. For example, action "tap", label "" and value 0 give
				// only <action>tap</action>, while value 5 adds <value>5</value>.
				String[][] details = {{"action", action}, {"label", label}, {"value", value != 0 ? String.valueOf(value) : null}};
				for (String[] detail : details) {
					if (detail[1] != null && detail[1].length() > 0) {
						serializer.startTag("", detail[0]);
						serializer.text(detail[1]);
						serializer.endTag("", detail[0]);
					}
				}

				serializer.endTag("", "event");

				serializer.flush();

				eventBuffer.append(writer.toString());
			} catch (Exception e) {
				Logger.logDebug("Exception: " + e.getMessage());
			}
		}
	}

	/**
	 * Mirror of logPageDidAppear, with type page.willDisappear.
	 */
	public final void logPageWillDisappear(String pageName) {
		if(this.pageWillDisappearEnabled) {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(writer);

				serializer.startTag("", "event");
				
				writeEventHeader(serializer, "page.willDisappear", "page");
				
				serializer.startTag("", "pageId");
				serializer.text(pageName);
				serializer.endTag("", "pageId");
				
				serializer.endTag("", "event");
				
				serializer.flush();
				
				eventBuffer.append(writer.toString());
			} catch (Exception e) {
				Logger.logDebug("Exception: " + e.getMessage());
			}
		}
	}

	/**
	 * Writes dataSourceId into both the dataSourceId and url fields, followed by errorDescription.
	 */
	public final void logDataSourceError(String dataSourceId, String errorDescription) {
		if(this.dataSourceErrorEnabled) {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(writer);

				serializer.startTag("", "event");

				writeEventHeader(serializer, "dataSource.error", "dataSource");

				serializer.startTag("", "dataSourceId");
				serializer.text(dataSourceId);
				serializer.endTag("", "dataSourceId");

				serializer.startTag("", "url");
				serializer.text(dataSourceId);
				serializer.endTag("", "url");

				serializer.startTag("", "errorDescription");
				serializer.text(errorDescription);
				serializer.endTag("", "errorDescription");

				serializer.endTag("", "event");

				serializer.flush();

				eventBuffer.append(writer.toString());
			} catch (Exception e) {
				Logger.logDebug("Exception: " + e.getMessage());
			}
		}
	}

	/**
	 * Records advertId under the advert category; logAdvertClick has the same shape with type
	 * advert.click.
	 */
	public final void logAdvertDidAppear(String advertId) {
		if(this.advertDidAppearEnabled) {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(writer);

				serializer.startTag("", "event");

				writeEventHeader(serializer, "advert.didAppear", "advert");

				serializer.startTag("", "advertId");
				serializer.text(advertId);
				serializer.endTag("", "advertId");

				serializer.endTag("", "event");

				serializer.flush();

				eventBuffer.append(writer.toString());
			} catch (Exception e) {
				Logger.logDebug("Exception: " + e.getMessage());
			}
		}
	}

	public final void logAdvertClick(String advertId) {
		if(this.advertClickEnabled) {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(writer);

				serializer.startTag("", "event");

				writeEventHeader(serializer, "advert.click", "advert");

				serializer.startTag("", "advertId");
				serializer.text(advertId);
				serializer.endTag("", "advertId");

				serializer.endTag("", "event");

				serializer.flush();

				eventBuffer.append(writer.toString());
			} catch (Exception e) {
				Logger.logDebug("Exception: " + e.getMessage());
			}
		}
	}

	/**
	 * Stores the version and id before the flag check, so later event headers carry them even when
	 * app.start events are switched off.
	 */
	public final void logAppStart(String appVersion, String appId) {
		// Remember these
		this.appVersion = appVersion;
		this.appId = appId;
		
		if (this.appStartEnabled) {
			XmlSerializer serializer = Xml.newSerializer();
	        StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(writer);
				
				serializer.startTag("", "event");
				
				writeEventHeader(serializer, "app.start", "app");
				
				writeDeviceInfo(serializer);
				
				serializer.endTag("", "event");
				
				serializer.flush();
				
				eventBuffer.append(writer.toString());
			} catch (Exception e) {
				Logger.logDebug("Exception: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Queues an app.stop event with device info, then flushes at once on the calling thread.
	 * Everything collected since the last cycle goes out without waiting for the worker.
	 */
	public final void logAppStop() {
		if (this.appStopEnabled) {
			XmlSerializer serializer = Xml.newSerializer();
	        StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(writer);
				
				serializer.startTag("", "event");
				
				writeEventHeader(serializer, "app.stop", "app");
				
				writeDeviceInfo(serializer);
				
				serializer.endTag("", "event");
				
				serializer.flush();
				
				eventBuffer.append(writer.toString());
				
				// try sending events now
				sendEvents();
			} catch (Exception e) {
				Logger.logDebug("Exception: " + e.getMessage());
			}
		}
	}
}
