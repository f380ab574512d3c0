/*
 * Decides from app configuration whether analytics run. If they do, it replaces its placeholder
 * sender with a queue-backed AnalyticsEventSender, logs app start and starts the sender's worker
 * thread. configureAnalytics2 must run first: until it sets enabled, startLogger and the podcast
 * and volume methods do nothing. Those methods build their events here with the sender's header
 * and device helpers. They append straight to the sender's buffer, so their events are batched
 * with the sender's own.
 */
package app.analytics2;

import app.lifecycle.Logger;

import android.content.Context;
import android.util.Xml;

import com.renvolia.framework.analytics.AudioMode;

import com.renvolia.framework.controller.AppConfig;

import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;

import device.NetworkUtils;

import org.xmlpull.v1.XmlSerializer;

public final class AnalyticsManager {
		
	public Context context;

	public boolean enabled = false;	
	/**
	 * Starts as an unconfigured placeholder; configureAnalytics2 swaps in a working sender.
	 */
	public AnalyticsEventSender logger = new AnalyticsEventSender();
	
	public AppConfig configProvider;
	
	public Date lastStart = null;
	public Date lastActivity = null;
	public boolean playing = false;
	
	public String streamName;
	public AudioMode audioMode = AudioMode.DEFAULT_MODE;

	public AnalyticsManager(Context context, AppConfig theConfigProvider) {
		new HashMap<>();
		this.configProvider = theConfigProvider;
		
		this.context = context;
	}
	
	/**
	 * Only "true" in any letter case for aimAnalyticsEnabled builds the sender. A missing or
	 * different value leaves enabled false, so startLogger then does nothing. An exception from
	 * the config lookups is logged and ends the call.
	 */
	public final void configureAnalytics2() {
		Logger.logVerbose("configureAnalytics()");
		try {
			
			String aimAnalyticsEnabled = this.configProvider.getValue("analytics","aimAnalyticsEnabled");
			Logger.logVerbose("Nimbus Analytics [aimAnalyticsEnabled == " + aimAnalyticsEnabled + "]");
			if (aimAnalyticsEnabled != null && aimAnalyticsEnabled.equalsIgnoreCase("true")) {
				String analyticsUrl = this.configProvider.getValue("analytics","aimAnalyticsUrl");
				logger = new AnalyticsEventSender(context, analyticsUrl);
				// The event types to send; without the setting the sender's defaults hold.
				logger.initEnabledEventTypes(this.configProvider.getValue("analytics", "aimAnalyticsEventTypes"));
				enabled = true;
			}

			startLogger();
			
		} catch (Exception e) {
			Logger.logDebug("Exception: " + e.getMessage());
		}
    }
	
	/**
	 * Logs app start first, which also stores the version and package name used by every later
	 * header. It then starts the worker as a daemon so the thread does not keep the process alive.
	 * The null check keeps one thread per sender across repeated calls.
	 */
	public final void startLogger() {
		if (enabled) {
			try {
				logger.logAppStart(NetworkUtils.getVersionName(context, AnalyticsManager.class), context.getPackageName());
				
				if (logger.worker == null) {
					logger.worker = new Thread(logger);
					logger.worker.setDaemon(true);
					logger.worker.start();
				}
			} catch (Exception e) {}
		}
	}

	
	public final void logPodcastStart(String theStream) {
		// Stamped before the enabled check, so it tracks podcast starts even while analytics are
		// off.
		lastActivity = new Date();
		if (enabled) {
			AnalyticsEventSender sender = logger;
			AudioMode mode = this.audioMode;
			// The stream name passes through the sender's label field, overwriting it, and is
			// written as podcastUrl; mode is the audioMode value at the time of this call.
			sender.label = theStream;
			if (sender.podcastStartEnabled) {
				XmlSerializer serializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();
				try {
					serializer.setOutput(writer);

					serializer.startTag("", "event");

					sender.writeEventHeader(serializer, "podcast.start", "podcast");

					sender.writeDeviceInfo(serializer);

					serializer.startTag("", "podcastUrl");
					serializer.text(sender.label);
					serializer.endTag("", "podcastUrl");

					serializer.startTag("", "mode");
					serializer.text(mode.toString());
					serializer.endTag("", "mode");

					serializer.endTag("", "event");

					serializer.flush();

					sender.eventBuffer.append(writer.toString());
				} catch (Exception e) {
					Logger.logDebug("Exception: " + e.getMessage());
				}
			}
		}
	}

	public final void logVolumeUp(float volume) {
		if (enabled) {
			AnalyticsEventSender sender = logger;
			if (sender.volumeUpEnabled) {
				XmlSerializer serializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();
				try {
					serializer.setOutput(writer);

					serializer.startTag("", "event");

					sender.writeEventHeader(serializer, "volume.up", "volume");

					serializer.startTag("", "volume");
					// Written with Java's float-to-string form, e.g. 0.5f becomes "0.5".
					serializer.text("" + volume);
					serializer.endTag("", "volume");

					serializer.endTag("", "event");

					serializer.flush();

					sender.eventBuffer.append(writer.toString());
				} catch (Exception e) {
					Logger.logDebug("Exception: " + e.getMessage());
				}
			}
		}
	}
	
	public final void logVolumeDown(float volume) {
		if (enabled) {
			AnalyticsEventSender sender = logger;
			if (sender.volumeDownEnabled) {
				XmlSerializer serializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();
				try {
					serializer.setOutput(writer);

					serializer.startTag("", "event");

					sender.writeEventHeader(serializer, "volume.down", "volume");

					serializer.startTag("", "volume");
					serializer.text("" + volume);
					serializer.endTag("", "volume");

					serializer.endTag("", "event");

					serializer.flush();

					sender.eventBuffer.append(writer.toString());
				} catch (Exception e) {
					Logger.logDebug("Exception: " + e.getMessage());
				}
			}
		}
	}
}
