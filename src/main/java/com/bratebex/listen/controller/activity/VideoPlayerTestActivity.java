/*
 * Plays the intent's video through a VideoPlayerManager, which is given the player view, the
 * controls view, this activity as listener, and the CastContext. onCreate reads the title, URL and
 * live flag from one of two extras and pauses the app's audio. onResume creates a new manager each
 * time and queues a single HLS item; onPause releases the manager and drops it, so a manager
 * exists only between resume and pause. The manager's play and stop callbacks switch the system
 * bars, and taps use uiVisible to choose between showing and hiding them.
 */
package com.bratebex.listen.controller.activity;

import app.playbar.MainPlayerActivity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.video.EventsVideo;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoPlayerManager;
import com.bauermedia.radioborders.R;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.dynamite.DynamiteModule;
import com.renvolia.framework.controller.MainApplication;

import app.listen.api.AnalyticsTracker;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;

public class VideoPlayerTestActivity extends MainPlayerActivity implements VideoPlayerManager.Listener {
	
	// App	
	private ListenMainApplication app3 = null;
	
	// Player
	private VideoPlayerManager videoManager;
	
	// URL
	private boolean isLive = false;
	private String title;
	private String videoUrl;
	
	// Views
	private PlayerView playerView;
	private PlayerControlView controlsView;
	
	// UI
	private boolean uiVisible = true;
	
	// Cast
	private CastContext castContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A Cast loading failure shows the error layout and leaves castContext null; onResume and
		// onPause check for null before touching the manager.
		try {
			castContext = CastContext.getSharedInstance(this);
		}
		catch (RuntimeException e) {
			Throwable cause = e.getCause();
			while (cause != null) {
				if (cause instanceof DynamiteModule.LoadingException) {
					setContentView(R.layout.cast_context_error);
					return;
				}
				cause = cause.getCause();
			}
			// Unknown error. We propagate it.
			throw e;
		}
		
		app3 = (ListenMainApplication)MainApplication.instance;
		if (app3 == null || !app3.initialised)
			return;
		
		setContentView(R.layout.activity_video);
		
		final Bundle bundle = getIntent().getExtras();
		// If neither key is present, videoUrl stays null, so a manager is still built but no item
		// is queued.
		if (bundle.containsKey("videoEventItem")) {
			final VideoEventItem videoItem = (VideoEventItem)bundle.getSerializable("videoEventItem");
			title = videoItem.getTitle();
			videoUrl = videoItem.getVideoUrl();
			isLive = videoItem.isLive();
		}
		else if (bundle.containsKey("videoHighlightItem")) {
			final EventsVideo videoItem = (EventsVideo)bundle.getSerializable("videoHighlightItem");
			title = videoItem.getTitle();
			videoUrl = videoItem.getVideoUrl();
			isLive = false;
		}
		
		playerView = findViewById(R.id.viePlayer);
		playerView.requestFocus();
		
		controlsView = findViewById(R.id.vieVideoControls);
		if (isLive) {
			// These layouts are looked up from the whole activity rather than from the controls
			// view.
			findViewById(R.id.lytExoControls).setVisibility(View.GONE);
			findViewById(R.id.lytExoTime).setVisibility(View.GONE);
		}
		
	    playerView.setOnClickListener(clickListener);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
	    final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
	    tracker.trackEvent("event", "play_video", title, 1L);
	    
	    app3.pauseAudioPlayback();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (uiVisible) {
				hideSystemUi();
			}
			else {
				showSystemUi();
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (castContext == null) { return; }
		
		// A new manager is built on every resume, because onPause releases the previous one.
		videoManager = new VideoPlayerManager(this,
											  playerView,
											  controlsView,
											  this,
											  castContext);
		if (videoUrl != null) {
			MediaItem.Builder builder = new MediaItem.Builder();
			builder.setUri(videoUrl == null ? null : Uri.parse(videoUrl));
			builder.setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build());
			// The item is labelled HLS and carries the title as metadata; selecting index 0 starts
			// the single queued item.
			builder.setMimeType("application/x-mpegURL");
			MediaItem mediaItem = builder.build();
			videoManager.addItem(mediaItem);
			videoManager.selectQueueItem(0);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (castContext == null) { return; }
		
		// Releasing on each pause means no playback continues while the screen is in the
		// background.
		videoManager.release();
		videoManager = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The radio paused for the video starts again once the video closes.
		if (app3 != null) {
			app3.resumeAudioPlayback();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideSystemUi();
		}
	}
	
	// MARK: - VideoPlayerManager.Listener
	
	@Override public void onVideoPlay() {
		// Playback start hides the bars, and stop shows them again, so the bars follow the
		// manager's state.
		hideSystemUi();
	}
	
	@Override public void onVideoStop() {
		showSystemUi();
	}
	
	/**
	 * Unsupported tracks and queue moves are not acted on here.
	 */
	@Override public void onUnsupportedTrack(int trackType) {
	}
	
	@Override public void onQueuePositionChanged(int previousIndex, int newIndex) {
	}
	
	// MARK: - UI Visibility
	
	private void showSystemUi() {
		// Sets only the layout flags, so the bars reappear while the content stays laid out full
		// screen.
		getWindow().getDecorView().setSystemUiVisibility(
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		);
		uiVisible = true;
	}

	private void hideSystemUi() {
		// Replaces the whole flag set rather than toggling it, so repeated calls give the same
		// result; IMMERSIVE lets a swipe bring the bars back.
		getWindow().getDecorView().setSystemUiVisibility(
			View.SYSTEM_UI_FLAG_FULLSCREEN |
			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
			View.SYSTEM_UI_FLAG_IMMERSIVE |
			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		);
		uiVisible = false;
	}
	
	// MARK: - Action Bar
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.video_menu, menu);
		CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// -1 is the value of Activity.RESULT_OK.
			setResult(-1);
			finish();
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int index = item.getItemId();
		// Every item is reported as handled, but only Up closes the screen.
		if (index == android.R.id.home) {
			setResult(-1);
			finish();
		}
		return true;
	}
}
