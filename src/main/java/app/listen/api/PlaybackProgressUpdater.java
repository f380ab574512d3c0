/*
 * Reads the saved listening position of an on-demand item and turns it into a whole-number
 * percent. It then posts a runnable to the progress bar's message queue, and only that runnable
 * touches the views. The runnable sets the bar, then builds either the publication date plus total
 * length or the date plus time left, using localized unit strings. Finally it hides the bar for
 * expired items.
 */
package app.listen.api;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.ListeningManager;
import com.renvolia.framework.controller.MainApplication;

public final class PlaybackProgressUpdater {

	public static void updateProgress(TextView timeText, ProgressBar progressBar, AudibleOnDemandItem item) {
		int listeningMs = ListeningManager.getInstance().getProgressMs(item.id);
		int totalMs = item.getDurationMs();
		// Integer percent, truncated: 90,000 ms of 3,600,000 ms gives 2. A total of 0 throws
		// ArithmeticException. The int product also overflows once listeningMs passes 21,474,836.
		int progressPercent = listeningMs * 100 / totalMs;

		progressBar.post(new Runnable() {
			@Override
			public void run() {
				// Setting the bar only when the value differs avoids needless view updates on
				// repeated calls.
				if (progressBar.getProgress() != progressPercent) {
					progressBar.setProgress(progressPercent);
				}

				StringBuilder stateText = new StringBuilder()
						.append(item.getPubDate())
						.append(" \u2022 ");
				ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

				// An unplayed item shows its full length. That comes from getDuration, which is
				// divided here as seconds, while the remaining-time branch works from
				// milliseconds.
				if (listeningMs == 0) {
					int totalSeconds = item.getDuration();
					int totalMinutes = totalSeconds / 60;
					int hours = totalMinutes / 60;
					int minutes = totalMinutes % 60;
					// Anything under 60 seconds still reads as 1 minute. Example: 5,400 s gives 90
					// minutes, so 1 hour and 30 minutes, which reaches the hours == 1 branch and
					// prints 1 hour 30 minutes.
					if (totalSeconds < 60) {
						stateText.append(String.format("1 %s", app.getLanguageString("time_minute")));
					} else if (minutes == 0) {
						if (hours == 1) {
							stateText.append(String.format("%d %s", hours, app.getLanguageString("time_hour")));
						} else {
							stateText.append(String.format("%d %s", hours, app.getLanguageString("time_hours")));
						}
					} else if (hours == 0) {
						if (minutes == 1) {
							stateText.append(String.format("1 %s", app.getLanguageString("time_minute")));
						} else {
							stateText.append(String.format("%d %s", minutes, app.getLanguageString("time_minutes")));
						}
					} else if (hours == 1) {
						if (minutes == 1) {
							stateText.append(String.format("1 %s 1 %s", app.getLanguageString("time_hour"), app.getLanguageString("time_minute")));
						} else {
							stateText.append(String.format("%d %s %d %s", hours, app.getLanguageString("time_hour"), minutes, app.getLanguageString("time_minutes")));
						}
					} else {
						stateText.append(String.format("%d %s %d %s", hours, app.getLanguageString("time_hours"), minutes, app.getLanguageString("time_minutes")));
					}
				} else {
					// Remaining time truncates to whole minutes. Example: total 3,600,000 ms and
					// listened 600,000 ms leave 3,000 s, which is 50 minutes and 0 hours, so the
					// output is 50, the time_minutes string and the time_left string.
					int listeningRemainingMs = totalMs - listeningMs;
					int totalSecondsRemaining = listeningRemainingMs / 1000;
					int totalMinutesRemaining = totalSecondsRemaining / 60;
					int hours = totalMinutesRemaining / 60;
					int minutes = totalMinutesRemaining % 60;
					// Under a minute left still reads as 1 minute, never 0.
					if (totalSecondsRemaining < 60) {
						stateText.append(String.format("1 %s %s", app.getLanguageString("time_minute"), app.getLanguageString("time_left")));
					} else if (minutes == 0) {
						if (hours == 1) {
							stateText.append(String.format("%d %s %s", hours, app.getLanguageString("time_hour"), app.getLanguageString("time_left")));
						} else {
							stateText.append(String.format("%d %s %s", hours, app.getLanguageString("time_hours"), app.getLanguageString("time_left")));
						}
					} else if (hours == 0) {
						if (minutes == 1) {
							stateText.append(String.format("1 %s %s", app.getLanguageString("time_minute"), app.getLanguageString("time_left")));
						} else {
							stateText.append(String.format("%d %s %s", minutes, app.getLanguageString("time_minutes"), app.getLanguageString("time_left")));
						}
					} else if (hours == 1) {
						if (minutes == 1) {
							stateText.append(String.format("1 %s 1 %s %s", app.getLanguageString("time_hour"), app.getLanguageString("time_minute"), app.getLanguageString("time_left")));
						} else {
							stateText.append(String.format("%d %s %d %s %s", hours, app.getLanguageString("time_hour"), minutes, app.getLanguageString("time_minutes"), app.getLanguageString("time_left")));
						}
					} else {
						stateText.append(String.format("%d %s %d %s %s", hours, app.getLanguageString("time_hours"), minutes, app.getLanguageString("time_minutes"), app.getLanguageString("time_left")));
					}
				}

				String text = stateText.toString();
				// The text is replaced only when it changed, so repeated calls with the same
				// progress leave the TextView alone.
				if (!text.equals(timeText.getText().toString())) {
					timeText.setText(text);
				}

				// Visibility is set on every run, so an item that becomes expired loses its bar on
				// the next update.
				progressBar.setVisibility(item.isExpired() ? View.GONE : View.VISIBLE);
			}
		});
	}
}
