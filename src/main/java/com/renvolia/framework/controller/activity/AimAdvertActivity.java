/*
 * Shows one advert passed in the launch intent as an image, optionally with audio, or as a video,
 * and closes itself once both a display timer and any audio have finished. onCreate reads the
 * parcelled AimAdvert, starts the image download or the video, requests audio through the shared
 * aimAdverts observable and posts AdvertTimerTask. update receives the cached audio path and plays
 * it with a player built by createMediaPlayer. The timerExpired and audioFinished flags are shared
 * by the timer, the player callbacks and the link tap; the timer, the player callbacks and the
 * browser return each call finishIfDone, which needs both flags true.
 */
package com.renvolia.framework.controller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import app.analytics2.AnalyticsManager;
import app.lifecycle.Logger;
import app.player.AdvertCompletionListener;
import app.player.AdvertErrorListener;
import app.player.AdvertPreparedListener;
import app.player.FragmentHostActivity;

import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.model.okhttp3.AimAdvert;

import java.io.InputStream;
import java.net.URL;
import java.util.Observable;

public class AimAdvertActivity extends FragmentHostActivity {

	public MainApplication mainApplication = MainApplication.instance;

	public String linkUrl = null;
	public String adId = null;
	/**
	 * Set by the timer, by a link tap or by audio completion; it is one of the two conditions
	 * finishIfDone requires.
	 */
	public boolean timerExpired = false;
	/**
	 * Starts true, so adverts without audio, or whose audio is not yet prepared, close on the
	 * timer alone; onPrepared sets it false until playback completes or fails.
	 */
	public boolean audioFinished = true;
	/**
	 * Assigned in update once the audio path arrives, and released in onDestroy.
	 */
	public MediaPlayer mediaPlayer = null;

	//region Handlers
	public final class AdvertTimerTask implements Runnable {
		/**
		 * Fires after displayTime seconds and closes only if audio is already done; otherwise
		 * audio completion closes the activity later.
		 */
		@Override public final void run () {
			Logger.logVerbose("onAdvertTimerTask()");
			timerExpired = true;
			finishIfDone();
		}
	}

	/**
	 * A single instance is kept so removeCallbacks can cancel the exact task that was posted.
	 */
	public AdvertTimerTask advertTimerTask = new AdvertTimerTask();
	//endregion
	//region Overrides
	@Override public final boolean onKeyDown (int keyCode, KeyEvent event) {
		// Swallow every key while the advert is shown
		return true;
	}

	/**
	 * Because onKeyDown never calls super, the back key cannot dismiss the advert. Without an "ad"
	 * extra nothing is shown and no timer is posted, so the activity stays open.
	 */
	@Override public final void onCreate (Bundle savedInstanceState) {
		overridePendingTransition(R.anim.fade_in_short, R.anim.fade_out_short);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert);

		// Get the intent data
		Bundle data = getIntent().getExtras();
		if (data != null && data.containsKey("ad")) {
			// Get ad data
			AimAdvert advert = data.getParcelable("ad");

			// Do we have an image?
			if (advert.imageUrl != null) {
				// An image takes precedence: when imageUrl is set, videoUrl is ignored, and audio
				// is only requested alongside an image.
				Logger.logVerbose("displayImage(" + advert.imageUrl + ")");
				findViewById(R.id.imgAd).setVisibility(View.VISIBLE);
				new ImageLoadTask((ImageView) findViewById(R.id.imgAd)).execute(advert.imageUrl);

				if (advert.audioUrl != null) {
					Logger.logVerbose("requestAudio(" + advert.audioUrl + ")");
					// Registering before the request lets the result reach update, which
					// unregisters after the first notification.
					mainApplication.aimAdverts.addObserver(this);
					mainApplication.aimAdverts.requestAudio(advert.audioUrl);
				}

				// Do we have a video instead
			} else if (advert.videoUrl != null) {
				Logger.logVerbose("playVideo(" + advert.videoUrl + ")");
				VideoView vidBackground = findViewById(R.id.vidBackground);

				// Make sure we have a video to play
				if (vidBackground != null && advert.videoUrl != null) {
					findViewById(R.id.lytVideoBackground).setVisibility(View.VISIBLE);

					vidBackground.setVideoURI(Uri.parse(advert.videoUrl));

					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);

					vidBackground.setOnErrorListener(new AdvertErrorListener(this));
					vidBackground.setOnPreparedListener(new AdvertPreparedListener());
					vidBackground.setOnCompletionListener(new AdvertCompletionListener(this));
					vidBackground.start();
				}
			}

			// Start the stopwatch
			long timeLimitInSecs = advert.displayTime != null ? Integer.valueOf(advert.displayTime) : 30;
			// A displayTime of "15" gives a 15000 ms delay, and a missing one gives 30000 ms. A
			// negative value posts nothing, so only a link tap or audio completion can set
			// timerExpired.
			Logger.logVerbose("setAdvertTimer(" + timeLimitInSecs + ")");
			// Removing first leaves at most one pending timer task.
			handler.removeCallbacks(advertTimerTask);
			if (timeLimitInSecs >= 0) handler.postDelayed(advertTimerTask, timeLimitInSecs * 1000);

			// Init link
			linkUrl = advert.linkUrl;

			// Notify ad stats
			adId = advert.id;
			AnalyticsManager analytics = mainApplication.analytics;
			// Analytics failures are caught so they cannot stop the advert from showing.
			try {
				if (analytics.enabled) analytics.logger.logAdvertDidAppear(adId);
			} catch (Exception ignored) { }
		}
	}

	@Override public final boolean onCreateOptionsMenu (Menu menu) {
		// Clear the menu
		menu.clear();
		return true;
	}

	/**
	 * Unregistering stops a late audio result from starting playback after destruction, and
	 * cancelling the timer keeps finishIfDone from running afterwards.
	 */
	@Override public final void onDestroy () {
		mainApplication.aimAdverts.deleteObserver(this);
		handler.removeCallbacks(advertTimerTask);
		if (mediaPlayer != null) mediaPlayer.release();
		super.onDestroy();
	}
	//endregion
	//region Ad interaction
	/**
	 * Tap the link button
	 */
	public void onLinkButtonClickListener (View view) {
		// Marks the timer done and cancels it, so returning from the browser (request 1236) can
		// close the advert, provided audio has also finished.
		Logger.logVerbose("onLinkButtonClickListener ()");

		// Stop the timer
		Logger.logVerbose("stopAdvertTimer()");
		timerExpired = true;
		handler.removeCallbacks(advertTimerTask);

		// Notify ad stats
		if (mainApplication.properties != null) mainApplication.properties.get("id");
		AnalyticsManager analytics = mainApplication.analytics;
		try {
			if (analytics.enabled) analytics.logger.logAdvertClick(adId);
		} catch (Exception ignored) { }

		// Launch the web link
		startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)), 1236);
	}
	//endregion
	//region Helpers
	public final void finishIfDone () {
		// For example, an image advert whose timer fires mid-audio stays open; onCompletion then
		// sets both flags and closes it.
		if (audioFinished && timerExpired) {
			overridePendingTransition(R.anim.fade_in_short, R.anim.fade_out_short);
			finish();
			mainApplication.aimAdverts.advertClosed();
		}
	}
	//endregion
	//region MediaPlayer management
	/*
	 * MediaPlayer helpers
	 */
	public final MediaPlayer createMediaPlayer () {
		Logger.logVerbose("createMediaPlayer ()");
		MediaPlayer localMediaPlayer = new MediaPlayer();
		localMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override public boolean onError (MediaPlayer mp, int what, int extra) {
				Logger.logDebug("onError [" + what + "] with extra [" + extra + "]");
				audioFinished = true;
				finishIfDone();
				// Returning false makes MediaPlayer also call the completion listener, so an audio
				// error stops the timer and closes the advert.
				return false;
			}
		});
		localMediaPlayer.setOnInfoListener(new MediaInfoListener());
		localMediaPlayer.setOnBufferingUpdateListener(new BufferingListener());
		localMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override public void onPrepared (MediaPlayer mp) {
				Logger.logVerbose("onPrepared ()");
				// Holding audioFinished false keeps the advert open past the timer until playback
				// ends.
				audioFinished = false;
				mp.start();
			}
		});
		localMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override public void onCompletion (MediaPlayer mp) {
				Logger.logVerbose("onCompletion ()");
				audioFinished = true;
				mp.reset();
				mp.release();

				// Stop the timer
				Logger.logVerbose("stopAdvertTimer()");
				// Audio completion counts as the timer expiring, so the advert closes as soon as
				// the audio ends instead of waiting for displayTime.
				timerExpired = true;
				handler.removeCallbacks(advertTimerTask);

				finishIfDone();
			}
		});
		return localMediaPlayer;
	}

	/**
	 * Handles one notification from aimAdverts: it removes itself at once so later notifications
	 * are ignored, then plays a String payload as the local audio path; any other payload is only
	 * logged.
	 */
	@Override public final void update (Observable observable, Object data) {
		if (observable == mainApplication.aimAdverts) {
			Logger.logVerbose("observable == app.aimAdverts");
			mainApplication.aimAdverts.deleteObserver(this);

			if (data.getClass() == String.class) {
				String audioPath = (String) data;
				Logger.logVerbose("Audio path: " + audioPath);
				// If setup throws, audioFinished stays true, so the timer alone closes the advert.
				try {
					Logger.logVerbose("playAudio(" + audioPath + ")");
					mediaPlayer = createMediaPlayer();
					mediaPlayer.setDataSource(audioPath);
					mediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else Logger.logDebug("Failed to get audio path from cached file...");
		}
	}
	//endregion

	public final class ImageLoadTask extends AsyncTask {
		public ImageView imageView;
		public ImageLoadTask (ImageView view) { imageView = view; }
		/**
		 * Downloads and decodes the bitmap off the main thread; on any failure it returns null,
		 * and onPostExecute leaves the view without a bitmap.
		 */
		@Override public final Object doInBackground (Object[] args) {
			String url = (String) args[0];
			Bitmap bmp = null;
			try {
				InputStream in = new URL(url).openStream();
				bmp = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Logger.logDebug("Error: " + e);
			}
			return bmp;
		}

		@Override public final void onPostExecute (Object result) {
			Bitmap bmp = (Bitmap) result;
			imageView.setImageBitmap(bmp);
		}
	}

	//region ActivityResult Events
	@Override public final void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Returning from the web link
		if (requestCode == 1236) finishIfDone();

	}
	//endregion
}
