/*
 * Plays an HLS video named by the launching intent, either on a local ExoPlayer or on a Cast
 * receiver through a CastPlayer. onCreate reads the title, URL, live flag and image from one of
 * two serializable extras, pauses the app's audio and stops any casting already in progress.
 * onResume builds the local player, and on the first build it also creates the CastPlayer, whose
 * session listener hands playback back and forth between the two players. saveState writes the
 * position and play flag into shared fields, which preparePlayer and the cast callback read back,
 * so it has to run before a player is released. showUi and hideUi keep controlsVisible in step
 * with the system bars and the action bar.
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
import android.widget.ImageView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.video.EventsVideo;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bauermedia.radioborders.R;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.gms.dynamite.DynamiteModule;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.controller.MainApplication;

import instrument.util.GlideApp;

import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;

import app.listen.api.AnalyticsTracker;

import com.google.android.exoplayer2.upstream.DefaultDataSource;

import instrument.options.ImageOptions;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.bratebex.listen.model.welredor.WelredorManager;
import app.pipeline.PausableTracker;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;

import java.util.Collections;

import org.json.JSONObject;

public class VideoPlayerActivity extends MainPlayerActivity {
	
	// App	
	private ListenMainApplication app2 = null;
	
	// Player
	private ExoPlayer player = null;
	/**
	 * Opened for each local player in preparePlayer and stopped in releasePlayer, so it lives
	 * exactly as long as that player does.
	 */
	private PausableTracker videoTracker;
	/**
	 * Created once, on the first preparePlayer, and kept across releasePlayer calls; only
	 * onDestroy stops and releases it.
	 */
	private CastPlayer castPlayer = null;
	
	// URL
	private boolean isLive = false;
	private String title;
	private String videoUrl;
	private String imageUrl;
	
	// Views
	private PlayerView playerView;
	private PlayerControlView controlsView;
	private ControlsVisibilityListener controlsListener = new ControlsVisibilityListener();
	
	// UI
	private boolean controlsVisible = true;
	
	// Cast
	private CastContext castContext;
	/**
	 * True while a Cast session owns playback; it stops onResume from building a local player and
	 * turns hideUi into a no-op.
	 */
	private boolean castActive = false;
	/**
	 * Attached as the media item tag when playback moves to the receiver.
	 */
	private JSONObject castExtras = new JSONObject();
	
	// Resume
	private long resumePosition = 0;
	/**
	 * Both are written by saveState and read by preparePlayer and onCastSessionAvailable; the cast
	 * READY handler resets resumePosition to 0 after seeking.
	 */
	private boolean playWhenReady = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the Cast framework cannot load, the RuntimeException's cause chain holds a
		// DynamiteModule.LoadingException. In that case an error layout is shown and castContext
		// stays null; videoUrl also stays null, so preparePlayer returns without building
		// anything.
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
		
		app2 = (ListenMainApplication)MainApplication.instance;
		// Returning here leaves videoUrl null, so later onResume calls release nothing and build
		// no player.
		if (app2 == null || !app2.initialised)
			return;
		
		setContentView(R.layout.activity_video);
		
		try {
			// JSONObject.put declares JSONException; a failure here only leaves the extras empty.
			castExtras.put("mediaType", "video");
		}
		catch (Exception e) {}
		
		final Bundle bundle = getIntent().getExtras();
		// An event item is checked first; if neither key is present, every field stays null and no
		// player is built.
		if (bundle.containsKey("videoEventItem")) {
			final VideoEventItem videoItem = (VideoEventItem)bundle.getSerializable("videoEventItem");
			title = videoItem.getTitle();
			videoUrl = videoItem.getVideoUrl();
			isLive = videoItem.isLive();
			imageUrl = videoItem.getImageHeroLargeUrl();
		}
		else if (bundle.containsKey("videoHighlightItem")) {
			final EventsVideo videoItem = (EventsVideo)bundle.getSerializable("videoHighlightItem");
			title = videoItem.getTitle();
			videoUrl = videoItem.getVideoUrl();
			isLive = false;
			imageUrl = videoItem.getThumbnailUrl();
		}
		
		ImageView background = findViewById(R.id.imgBackground);
		GlideApp.with(activity).load(imageUrl).transition(ImageOptions.defaultTransition()).into(background);
		
		playerView = findViewById(R.id.viePlayer);
		playerView.requestFocus();
		
		controlsView = findViewById(R.id.vieVideoControls);
		controlsView.addVisibilityListener(controlsListener);
		// player is still null at this point; preparePlayer attaches the real player to the
		// controls.
		controlsView.setPlayer(player);
		// For live streams, the transport row and the time row of the controls are hidden.
		if (isLive) {
			controlsView.findViewById(R.id.lytExoControls).setVisibility(View.GONE);
			controlsView.findViewById(R.id.lytExoTime).setVisibility(View.GONE);
		}
		
	    playerView.setOnClickListener(toggleListener);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
	    final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
	    tracker.trackEvent("event", "play_video", title, 1L);
	    
	    // Pausing the app's audio and stopping other casting leave the video as the only playback;
	    // onDestroy resumes the audio.
	    app2.pauseAudioPlayback();
	    
	    if (AimChromecast.getInstance().isCasting()) {
	    	AimChromecast.getInstance().stopCasting();
	    }
	}
	
	private View.OnClickListener toggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// While casting, a tap always shows the UI and never hides it.
			if (controlsVisible && !castActive) {
				hideUi();
			}
			else {
				showUi();
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// While casting, the receiver is playing, so no local player is rebuilt.
		if (!castActive) {
			preparePlayer();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// State is saved only from a live local player; while casting, player is null and the last
		// saved values are kept.
		if (player != null) {
			saveState();
		}
		releasePlayer();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The local player and its tracker are torn down first; the cast player, which outlives
		// them, is torn down last.
		releasePlayer();
		// The radio paused for the video starts again once the video closes.
		if (app2 != null) {
			app2.resumeAudioPlayback();
		}
		if (castPlayer != null) {
			castPlayer.stop();
			castPlayer.clearMediaItems();
			castPlayer.release();
			castPlayer = null;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Regaining window focus returns the screen to full screen; hideUi ignores this while
		// casting.
		if (hasFocus) {
			hideUi();
		}
	}
	
	// MARK: - Cast
	
	private SessionAvailabilityListener castCallback = new SessionAvailabilityListener() {
		@Override
		public void onCastSessionAvailable() {
			// The local position is saved before the release, so the receiver resumes where local
			// playback stopped. The item is loaded paused, seeked, and then given the saved play
			// flag. For example, a local player at 42000 ms that is playing gives a cast item
			// seeked to 42000 that plays.
			saveState();
			releasePlayer();
			
			MediaMetadata metadata = new MediaMetadata.Builder().setTitle(title).build();
			MediaItem.Builder itemBuilder = new MediaItem.Builder();
			itemBuilder.setUri(videoUrl == null ? null : Uri.parse(videoUrl));
			itemBuilder.setMimeType("application/vnd.apple.mpegurl");
			itemBuilder.setTag(castExtras);
			itemBuilder.setMediaMetadata(metadata);
			castPlayer.setMediaItems(Collections.singletonList(itemBuilder.build()));
			castPlayer.setPlayWhenReady(false);
			castPlayer.seekTo(resumePosition);
			castPlayer.setPlayWhenReady(playWhenReady);
			
			controlsView.setPlayer(castPlayer);
			controlsView.setVisibility(View.VISIBLE);
			// A timeout of -1 keeps the cast controls on screen; onCastSessionUnavailable restores
			// the 2000 ms timeout.
			controlsView.setShowTimeoutMs(-1);
			playerView.setVisibility(View.GONE);
			
			showUi();
			
			castActive = true;
		}
		
		@Override
		public void onCastSessionUnavailable() {
			// player is null here, because onCastSessionAvailable released it, so saveState reads
			// the cast player's position; preparePlayer then seeks the new local player to that
			// position.
			saveState();
			
			playerView.setVisibility(View.VISIBLE);
			controlsView.setPlayer(player);
			controlsView.setShowTimeoutMs(2000);
			castActive = false;
			
			preparePlayer();
		}
	};
	
	// MARK: - UI Visibility
	
	private void showUi() {
		// Only acts when the UI is hidden. It keeps the layout flags but drops the hide flags, so
		// the bars return while the content stays laid out full screen.
		if (!controlsVisible) {
			getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			);
			getSupportActionBar().show();
			controlsVisible = true;
		}
	}
	
	private void hideUi() {
		if (castActive) {
			return;
		}
		// XOR adds the three hide flags to the layout flags that showUi set; applied a second
		// time, it would remove them, so the controlsVisible guard keeps the flags and the field
		// matched.
		if (controlsVisible) {
			// Toggles the hiding flags on top of the current visibility
			getWindow().getDecorView().setSystemUiVisibility(
				getWindow().getDecorView().getSystemUiVisibility() ^
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ^
				View.SYSTEM_UI_FLAG_FULLSCREEN ^
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
			getSupportActionBar().hide();
			controlsVisible = false;
		}
	}
	
	// MARK: - Local Player
	
	private void preparePlayer() {
		// Releasing first means a repeated onResume or a cast hand-back never leaves two local
		// players alive.
		releasePlayer();
		
		if (videoUrl == null) {
			return;
		}
		
		DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
		ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
		builder.setTrackSelector(trackSelector);
		player = builder.build();
		playerView.setPlayer(player);
		controlsView.setPlayer(player);
		
		// The cast player shares playerListener, so end-of-video and UI handling apply to both
		// players.
		if (castPlayer == null) {
			castPlayer = new CastPlayer(castContext);
			castPlayer.addListener(playerListener);
			castPlayer.setSessionAvailabilityListener(castCallback);
		}
		
		// The user agent comes from the http.agent system property.
		DefaultHttpDataSource.Factory httpDataSource = new DefaultHttpDataSource.Factory().setUserAgent(
			System.getProperty("http.agent")
		);
		DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this, httpDataSource);
		HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
			.createMediaSource(MediaItem.fromUri(videoUrl));
		
		player.addListener(playerListener);
		player.setMediaSource(mediaSource);
		player.prepare();
		player.setPlayWhenReady(true);
		// The seek uses resumePosition, which is 0 on a first start, so playback then begins at
		// the start.
		player.seekTo(resumePosition);
		final ExoPlayer playing = player;
		// The duration is passed as C.TIME_UNSET, and the tracker polls this player's position
		// through the method reference.
		videoTracker = WelredorManager.getInstance().openVideo(title, videoUrl, C.TIME_UNSET, playing::getCurrentPosition);
	}
	
	private void releasePlayer() {
		// Once both fields are null, further calls do nothing.
		if (videoTracker != null) videoTracker.stop();
		videoTracker = null;
		if (player != null) {
			player.stop();
			player.clearMediaItems();
			player.release();
			player = null;
		}
	}
	
	// MARK: - Listeners
	
	private Player.Listener playerListener = new Player.Listener() {
		@Override
		public void onPlaybackStateChanged(int state) {
			// This listener serves both players. On READY while casting, the cast player seeks
			// once to the saved position, and the position is then zeroed so later READY events
			// don't seek back. ENDED from either player closes the activity.
			switch (state) {
				case Player.STATE_READY:
					if (castActive && castPlayer != null && resumePosition != 0) {
						castPlayer.seekTo(resumePosition);
						resumePosition = 0;
					}
					break;
				case Player.STATE_ENDED:
					finish();
					break;
				case Player.STATE_IDLE:
					break;
			}
		}
		@Override
		public void onIsPlayingChanged(boolean isPlaying) {
			// Local playback hides the UI; pausing, stopping, or any change while casting shows
			// it.
			if (isPlaying && !castActive) {
				hideUi();
			}
			else {
				showUi();
			}
		}
	};
	
	// MARK: - State
	
	private void saveState() {
		// The defaults mean a fresh start: if the video had ended, for example at 120000 ms, the
		// saved position is 0 and the play flag is true. A local player takes precedence over the
		// cast player.
		resumePosition = 0;
		playWhenReady = true;
		if (player != null) {
			if (player.getPlaybackState() != Player.STATE_ENDED) {
				resumePosition = player.getCurrentPosition();
				playWhenReady = player.getPlayWhenReady();
			}
		}
		else if (castPlayer != null && castPlayer.getPlaybackState() != Player.STATE_ENDED) {
			resumePosition = castPlayer.getCurrentPosition();
			playWhenReady = castPlayer.getPlayWhenReady();
		}
	}
	
	// MARK: - Action Bar
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.video_menu, menu);
		// Connects the Cast button to its menu item using the application context.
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
