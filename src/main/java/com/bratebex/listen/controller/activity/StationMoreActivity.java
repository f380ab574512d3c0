/*
 * Presents a menu of extra actions for the station whose id arrives in the launching intent's
 * stationId extra. onCreate resolves that id to a StationListItem, first from the main station
 * feed and then from the secondary list. It then fills the logo and labels from listenApp's
 * language strings, and hides the playlist, message and schedule rows when the station lacks the
 * matching data. Most button handlers log an analytics event and open another screen, a share
 * sheet or an email chooser. They then hide the root view and finish without an exit animation,
 * reading the stationItem field that onCreate set.
 */
package com.bratebex.listen.controller.activity;

import app.ui.ImageLoadListener;
import instrument.options.ImageOptions;
import instrument.util.GlideApp;
import app.lifecycle.Logger;
import app.listen.api.AnalyticsTracker;
import app.playbar.MainPlayerActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratebex.listen.model.StationListItem;
import com.bauermedia.radioborders.R;

public class StationMoreActivity extends MainPlayerActivity
{
	/**
	 * Set in onCreate from the stationId extra and read by every handler below; it stays null when
	 * onCreate returns before the lookup.
	 */
	public StationListItem stationItem;

	/**
	 * Adds nothing to the parent's tinting.
	 */
	@Override
	public final void tintControls()
	{
		super.tintControls();
	}
	
	public final void onCreate(Bundle savedInstanceState)
    {
		Logger.logVerbose("onCreate()");
		super.onCreate(savedInstanceState);
  	    setContentView(R.layout.activity_station_more);
  		// Without an initialised app the screen keeps only its bare layout, and no station is
  		// looked up.
  		if (app == null || !app.initialised)
			 return;
  		this.setTitle(listenApp.getLanguageString("access_more_station_page"));
  		   	 
		try {
			setRequestedOrientation(1);
		} catch (Exception e) {
		}
		   	 
		Intent intent = getIntent();
		String stationId = intent.getStringExtra("stationId");
		
		// Fall back to the secondary list when the primary list has no match
		stationItem = listenApp.stationListFeed.getStationListItem(stationId);
		if (stationItem == null) {
			stationItem = listenApp.secondaryStations.getStationListItem(stationId);
		}
		
		// A station found in neither list cannot fill the menu, so the screen closes at once.
		if (stationItem == null) {
			finish();
			return;
		}

		ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
		// If the image request throws, the logo is cleared instead of the screen failing.
		try {
			GlideApp.with(activity).load(stationItem.stationListenBarLogo).listener(new ImageLoadListener()).transition(ImageOptions.defaultTransition()).into(imgLogo);
		} catch (Exception e) {
			imgLogo.setImageBitmap(null);
		}

		TextView txtName = (TextView) findViewById(R.id.txtStation);
		txtName.setText(stationItem.getName());

		// The playlist row appears only for URLs starting with "http", which also admits "https";
		// otherwise the row and its divider are hidden together. For a station named "Radio X", a
		// label template "#STATION# playlist" reads "Radio X playlist".
		if (stationItem.stationPlaylistUrl != null && stationItem.stationPlaylistUrl.startsWith("http")) {
			TextView txtPlaylist = (TextView) findViewById(R.id.txtPlaylist);
			txtPlaylist.setText(listenApp.getLanguageString("more_playlist").replace("#STATION#", stationItem.getName()));
			txtPlaylist.setContentDescription(listenApp.getAccessibilityString("more_playlist", "access_suffix_button").replace("#STATION#", stationItem.getName()));
		} else {
			View lytPlaylist = findViewById(R.id.lytPlaylist);
			lytPlaylist.setVisibility(View.GONE);
			View lytPlaylistDivider = findViewById(R.id.lytPlaylistDivider);
			lytPlaylistDivider.setVisibility(View.GONE);
		}
		// The message row needs a non-empty studio address; null or "" hides the row and its
		// divider.
		if (stationItem.stationStudioEmail != null && !stationItem.stationStudioEmail.isEmpty()) {
			TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
			txtMessage.setText(listenApp.getLanguageString("more_message").replace("#STATION#", stationItem.getName()));
			txtMessage.setContentDescription(listenApp.getAccessibilityString("more_message", "access_suffix_button").replace("#STATION#", stationItem.getName()));
		} else {
			View lytMessage = findViewById(R.id.lytMessage);
			lytMessage.setVisibility(View.GONE);
			View lytMessageDivider = findViewById(R.id.lytMessageDivider);
			lytMessageDivider.setVisibility(View.GONE);
		}
		// hasSchedule is an int flag: only the value 1 shows the schedule row, and any other value
		// hides it.
		if (stationItem.hasSchedule == 1) {
			TextView txtSchedule = (TextView) findViewById(R.id.txtSchedule);
			txtSchedule.setText(listenApp.getLanguageString("more_schedule").replace("#STATION#", stationItem.getName()));
			txtSchedule.setContentDescription(listenApp.getAccessibilityString("more_schedule", "access_suffix_button").replace("#STATION#", stationItem.getName()));
		} else {
			View lytSchedule = findViewById(R.id.lytSchedule);
			lytSchedule.setVisibility(View.GONE);
			View lytScheduleDivider = findViewById(R.id.lytScheduleDivider);
			lytScheduleDivider.setVisibility(View.GONE);
		}
		// Car mode is always offered and, unlike the other rows, gets no content description here.
		TextView txtCarMode = (TextView) findViewById(R.id.txtCarMode);
		txtCarMode.setText(listenApp.getLanguageString("more_car_mode"));

		TextView txtSleepTimer = (TextView) findViewById(R.id.txtSleepTimer);
		txtSleepTimer.setText(listenApp.getLanguageString("more_sleep_timer"));
		txtSleepTimer.setContentDescription(listenApp.getAccessibilityString("more_sleep_timer", "access_suffix_button"));
		
		TextView txtShare = (TextView) findViewById(R.id.txtShare);
		txtShare.setText(listenApp.getLanguageString("more_share"));
		txtShare.setContentDescription(listenApp.getAccessibilityString("more_share", "access_suffix_button"));

  	    ImageView btnClose = (ImageView) findViewById(R.id.btnClose);
		btnClose.setContentDescription(listenApp.getLanguageString("access_misc_close_button"));
    }

	public final void onResume()
    {
    	super.onResume();
    }
    
	public final void onPause()
    { 	
        super.onPause();
    }
    
    public final void onDestroy()
    {
    	Logger.logVerbose("onDestroy()");
    	super.onDestroy();
    }

	public final void onStart()
    {
    	super.onStart();
    }
    
	/**
	 * Back closes the screen the same way as the close button, and the key event is still passed
	 * on to the parent handler.
	 */
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{ 
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	findViewById(R.id.root).setVisibility(View.GONE);
			finish();
			overridePendingTransition(0,0);
	    }
	    
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * Hiding the root view and passing 0,0 to overridePendingTransition makes the screen vanish
     * with no exit animation; the other handlers end the same way.
     */
    public void onCloseButtonListener(View v) {
		findViewById(R.id.root).setVisibility(View.GONE);
		finish();
		overridePendingTransition(0,0);
    }
    	
    public void onSleepTimerButtonListener(View v)
	{
    	AnalyticsTracker.getInstance().trackEvent("drawer", "sleep timer", null, 0L);
		findViewById(R.id.root).setVisibility(View.GONE);
		Intent intent = new Intent(this, SleepActivity.class);
		// finish only schedules the close, so the startActivity after it still launches the sleep
		// screen from this context.
		finish();
		overridePendingTransition(0,0);
		startActivity(intent);
	}

    public void onShareButtonListener(View v)
	{
		String SHARE_SUBJECT = listenApp.getLanguageString("share_subject").replace("#APP#", getString(R.string.app_name));
		String shareText;
		AnalyticsTracker.getInstance().trackEvent("drawer", "share", stationItem.stationCode, 0L);
		
		Logger.logVerbose("SHA currentStation: " + stationItem);
		// Picks the share template with the current show filled into #SHOW#, or the one without a
		// show.
		if (stationItem.hasShow()) {
			shareText = listenApp.getLanguageString("share_station").replace("#SHOW#", stationItem.getShow());
		} else {
			shareText = listenApp.getLanguageString("share_station_no_show");
		}
		// With a Twitter handle, #HANDLE# becomes that handle; without one, "@#HANDLE#" is
		// replaced by the station name so no bare @ remains, e.g. "on @#HANDLE#" becomes "on Radio
		// X".
		String twitter = stationItem.getStationTwitter();
		if (twitter != null) {
			shareText = shareText.replace("#HANDLE#", twitter);
		} else {
			shareText = shareText.replace("@#HANDLE#", stationItem.getName());
		}
		// #SHUTTLE_LINK# is filled with the station's smart link before the text goes to
		// listenApp.shareText.
		shareText = shareText.replace("#SHUTTLE_LINK#", stationItem.getStationSmartLink());
		stationItem.getStationSmartLink();
		listenApp.shareText(this, SHARE_SUBJECT, shareText);
		findViewById(R.id.root).setVisibility(View.GONE);
		finish();
		overridePendingTransition(0,0);
	}

    public void onPlaylistButtonListener(View v)
	{
    	try {
    		AnalyticsTracker.getInstance().trackEvent("station list", "playlist", null, 0L);
    		// The browser opens only when a playlist URL exists, and the screen closes either way.
    		// Any exception in this block, for example from parsing the brand colour, is caught
    		// below, which also skips the closing steps.
    		if (listenApp != null && stationItem != null && stationItem.stationPlaylistUrl != null) {
		    	Intent i = new Intent(activity, BrowserActivity.class);
		    	i.putExtra("url", stationItem.stationPlaylistUrl);
		    	i.putExtra("showControls", false);
		    	i.putExtra("title", stationItem.getName() + " " + listenApp.getLanguageString("settings_playlist_title"));
		    	i.putExtra("headerColor", Color.parseColor(stationItem.stationBrandColour));
		    	startActivity(i);
    		}
    		findViewById(R.id.root).setVisibility(View.GONE);
    		finish();
    		overridePendingTransition(0, 0);
    	} catch (Exception e) {
    		
    	}
	}

    public void onScheduleButtonListener(View v)
	{
    	AnalyticsTracker.getInstance().trackEvent("station list", "playlist", null, 0L);
    	Intent i = new Intent(activity, BrowserActivity.class);
    	i.putExtra("url", stationItem.stationScheduleURL);
    	i.putExtra("showControls", false);
    	i.putExtra("title", listenApp.getLanguageString("more_schedule").replace("#STATION#", stationItem.getName()));
    	// Here an unparsable brand colour only drops the headerColor extra, and the browser still
    	// opens.
    	try {
    		i.putExtra("headerColor", Color.parseColor(stationItem.stationBrandColour));
    	} catch (Exception e) {
    	}
    	startActivity(i);
    	findViewById(R.id.root).setVisibility(View.GONE);
    	finish();
		overridePendingTransition(0, 0);
	}

    public void onMessageButtonListener(View v)
	{
		AnalyticsTracker.getInstance().trackEvent("station list", "message studio", stationItem.stationCode, 0L);
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		i.putExtra(android.content.Intent.EXTRA_TEXT, "");
		i.setType("message/rfc822");
		// The email is addressed to the studio, falling back to a fixed address when none is set.
		String emailNDistributers = stationItem.stationStudioEmail;
		if (emailNDistributers == null) {
			emailNDistributers = "studio@station.example";
		}
		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailNDistributers});
 		// If no activity can be started, a localized toast is shown instead; the screen closes in
 		// both cases.
 		try {
			startActivity(Intent.createChooser(i, "Send Mail"));	
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, listenApp.getLanguageString("no_email_app_text"), Toast.LENGTH_SHORT).show();
		}
    	findViewById(R.id.root).setVisibility(View.GONE);
    	finish();
		overridePendingTransition(0, 0);
	}

    public void onCarModeButtonListener(View v)
	{
    	AnalyticsTracker.getInstance().trackEvent("drawer", "car mode", null, 0L);
		findViewById(R.id.root).setVisibility(View.GONE);
		// Same finish-then-start order as the sleep timer handler.
		Intent intent = new Intent(activity, CarModeActivity.class);
		finish();
		overridePendingTransition(0,0);
		startActivity(intent);
	}

	/**
	 * Nothing on this screen is refreshed when the parent asks.
	 */
	public final void refreshControls()
	{
	}

}
