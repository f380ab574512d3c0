/*
 * Shows one video event from the "videoEventItem" intent extra: artwork, title, start date,
 * description, a horizontal list of other events and a vertical list of highlights. refreshUi then
 * sets the live, upcoming or on-demand state, the premium and sign-in gating and the share button,
 * and re-posts itself on the inherited handler every 10 seconds. onPause stops that loop and
 * onResume restarts it. The click listeners open login, premium, player or other event screens.
 * Only player launches use request code 1242, which onActivityResult turns into an optional promo
 * screen after a live stream.
 */
package com.bratebex.listen.controller.activity;

import app.playbar.MainPlayerActivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.VideoEventAdapter;
import app.home.VideoEventAdapter2;
import app.home.VideoHighlightAdapter;

import app.listen.api.AnalyticsTracker;

import instrument.util.GlideApp;

import instrument.options.ImageOptions;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PremiumInfoItem;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.video.EventsVideo;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.bratebex.listen.view.SpeedLinearLayoutManager;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.view.AimButton;

import java.util.List;

/**
 * Relies on inherited app, listenApp, handler and activity fields from MainPlayerActivity.
 */
public class VideoEventActivity extends MainPlayerActivity
{
	/**
	 * Stays null if the activity was created before the app was initialised or without the extra,
	 * and onResume then skips all refreshing.
	 */
	public VideoEventItem eventItem = null;
	public RecyclerView moreEventsList;
	public SpeedLinearLayoutManager moreLayoutManager;
	public RecyclerView highlightsList;
	public Toolbar toolbar;
	
	/**
	 * Login state captured when the screen was built; onResume only ever moves it from false to
	 * true.
	 */
	public boolean wasLoggedIn = false;
	/**
	 * True only when the watch button started the player for a live event; highlight playback
	 * resets it, so only the live case can trigger the promo.
	 */
	public boolean launchedLive = false;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_event);
        
		// All view binding and the receiver registration depend on this guard, so an uninitialised
		// app leaves the inflated layout unpopulated.
		if(app != null && app.initialised)
		{
			this.toolbar = (Toolbar)findViewById(R.id.tlbMain);

			if(this.listenApp.useStationTheme())
			{
				this.toolbar.setBackgroundColor(this.listenApp.getPrimaryColor());
			}
			else
			{
				this.toolbar.setBackgroundColor(this.listenApp.getPrimaryColor());
			}
			
			setSupportActionBar(this.toolbar);
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        
	        // Get Event Item
			Bundle extras = getIntent().getExtras();
			// Casts the serialized extra; a missing extra yields null here and the event section
			// below is skipped.
			this.eventItem = (VideoEventItem)extras.getSerializable("videoEventItem");
			if(this.eventItem != null)
			{
				this.eventItem.toString();
				// Title label
				TextView txtToolbarTitle = (TextView) findViewById(R.id.txtToolbar);
				txtToolbarTitle.setText(this.eventItem.getTitle());

				// Load image
				GlideApp.with(this.app)
				.load(this.eventItem.getImageHeroSmallUrl())
				.transition(ImageOptions.defaultTransition())
				.into((ImageView) findViewById(R.id.imgEvent));

				// Title label
				TextView txtEventTitle = (TextView) findViewById(R.id.txtEventTitle);
				txtEventTitle.setText(this.eventItem.getTitle());
				
				// Date
				TextView txtEventDate = (TextView) findViewById(R.id.txtEventDate);
				txtEventDate.setText(this.eventItem.getLiveStartAtDate());
				
				// Description
				String desc = this.eventItem.getDescription();
				// A null or empty description hides both the "about" heading and the body rather
				// than showing an empty section.
				if(desc == null || desc.isEmpty())
				{
					TextView txtAbout = (TextView) findViewById(R.id.txtAbout);
					txtAbout.setVisibility(View.GONE);
					TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
					txtDescription.setVisibility(View.GONE);
				}
				else
				{
					TextView txtAbout = (TextView) findViewById(R.id.txtAbout);
					txtAbout.setText(this.listenApp.getLanguageString("video_about"));
					TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
					txtDescription.setText(this.eventItem.getDescription());
				}
				
				// More events
				this.moreEventsList = (RecyclerView) findViewById(R.id.recItems);
				// Other events come from the VideoManager singleton, keyed by the current event;
				// an empty or null result hides the section's title and list.
				List<VideoEventItem> moreEvents = VideoManager.getInstance().getMoreEvents(this.eventItem);
				if(moreEvents != null && moreEvents.size() > 0)
				{
					TextView title = (TextView) findViewById(R.id.txtMore);
					title.setText(this.listenApp.getLanguageString("video_more_videos"));
					
					ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
					// more layout manager
					this.moreLayoutManager = new SpeedLinearLayoutManager(app);
					this.moreLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
					this.moreEventsList.setHasFixedSize(true);
					this.moreEventsList.setNestedScrollingEnabled(false);
					this.moreEventsList.setLayoutManager(this.moreLayoutManager);
        			// VideoEventAdapter2 is assigned to its VideoEventAdapter supertype so the
        			// shared clickListener field can be set.
        			VideoEventAdapter moreAdapter = new VideoEventAdapter2(moreEvents);
					moreAdapter.clickListener = this.moreEventClickListener;
					this.moreEventsList.setAdapter(moreAdapter);
				}
				else
				{
					TextView title = (TextView) findViewById(R.id.txtMore);
					title.setVisibility(View.GONE);
					this.moreEventsList.setVisibility(View.GONE);
				}
				
				// Highlights
				List<EventsVideo> highlights = this.eventItem.getHighlights();
				TextView txtHighlights = (TextView)findViewById(R.id.txtHighlights);
				this.highlightsList = (RecyclerView)findViewById(R.id.recHighlightItems);
				// Both visibilities are set explicitly in each branch, so the layout's defaults do
				// not matter for this section.
				if(highlights != null && highlights.size() > 0)
				{
					txtHighlights.setVisibility(View.VISIBLE);
					txtHighlights.setText(this.listenApp.getLanguageString("video_highlights"));
					this.highlightsList.setVisibility(RecyclerView.VISIBLE);
					
					ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
					LinearLayoutManager layoutManager = new LinearLayoutManager(app);
					layoutManager.setOrientation(LinearLayout.VERTICAL);
					this.highlightsList.setHasFixedSize(true);
					this.highlightsList.setNestedScrollingEnabled(false);
					this.highlightsList.setLayoutManager(layoutManager);
        			VideoHighlightAdapter highlightAdapter = new VideoHighlightAdapter(highlights);
					highlightAdapter.clickListener = this.highlightClickListener;
					this.highlightsList.setAdapter(highlightAdapter);
				}
				else
				{
					txtHighlights.setVisibility(View.GONE);
					this.highlightsList.setVisibility(RecyclerView.GONE);
				}
				
				// Refresh data
				refreshUi();
			}

			// Captured after the views are bound, regardless of whether an event item was found.
			this.wasLoggedIn = this.listenApp.isLoggedIn();
			
			// Register for clear-stack broadcasts
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
			// Registered only inside the initialisation guard, which is why onDestroy must
			// tolerate unregistering a receiver that was never registered.
			registerReceiver(this.clearStackReceiver, filter);
		}
    }
    
    @Override
    public final void onDestroy()
    {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, for example when onCreate skipped registration; the catch swallows it.
		try
		{
			unregisterReceiver(this.clearStackReceiver);
		}
		catch(Exception e)
		{
			e.getMessage();
		}

		super.onDestroy();
    }
 
    @Override
    public final void onPause()
	{
		super.onPause();
		// Removes every pending post of refreshRunnable, stopping the 10-second self-rescheduling
		// loop while the screen is not visible.
		this.handler.removeCallbacks(this.refreshRunnable);
	}
    
	@Override
	public final void onResume()
	{
		super.onResume();

		// Without an event item refreshUi would dereference null, so nothing is scheduled.
		if(this.eventItem == null)
		{
			return;
		}

		// Schedule refresh
		this.handler.postDelayed(this.refreshRunnable, 10000L);
		
		// Refresh data
		refreshUi();
		
		// Records a login that happened while the screen was away, such as returning from
		// LoginActivity.
		if(!this.wasLoggedIn && this.listenApp.isLoggedIn())
		{
			this.wasLoggedIn = true;
		}
	}
	
	/**
	 * Each run calls refreshUi, which posts this runnable again, forming the periodic refresh.
	 */
	public Runnable refreshRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			refreshUi();
		}
	};
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Recomputes every state-dependent view from eventItem and listenApp; it must only be called
	 * with a non-null eventItem.
	 */
	public final void refreshUi()
	{
		TextView txtEventDate = (TextView)findViewById(R.id.txtEventDate);
		LinearLayout streamStatusLayout = (LinearLayout)findViewById(R.id.lytEventStreamStatus);
		TextView txtEventStreamStatus = (TextView)findViewById(R.id.txtEventStreamStatus);
		ImageView imgButtonPlay = (ImageView) findViewById(R.id.imgButtonPlay);
		ImageView imgPlayEvent = (ImageView) findViewById(R.id.imgPlayEvent);
		LinearLayout liveStreamLayout = (LinearLayout)findViewById(R.id.lytLive);
		CardView cardButton = (CardView) findViewById(R.id.carButton);
		TextView txtButton = (TextView) findViewById(R.id.txtButton);
		FrameLayout buttonLayout = (FrameLayout) findViewById(R.id.lytButton);
		AimButton btnShare = (AimButton) findViewById(R.id.btnShare);
		CardView cardPremiumButton = (CardView) findViewById(R.id.carPremiumButton);
		TextView txtPremiumButton = (TextView) findViewById(R.id.txtPremiumButton);
		FrameLayout premiumButtonLayout = (FrameLayout) findViewById(R.id.lytPremiumButton);
		
		// Heading and stream status
		VideoManager.getInstance().updateHeading((FrameLayout) findViewById(R.id.lytHeading), this.eventItem);
		// VideoManager updates the heading and stream-status views itself from the event's state.
		VideoManager.getInstance().updateLiveStreamStatus(streamStatusLayout, txtEventStreamStatus, this.eventItem);
		
		// Share button
		VideoEventItem eventItem = this.eventItem;
		ListenMainApplication listenApp = this.listenApp;
		// Zero stays the value sent to getShuttleLinkUrl when there is no current station or it
		// has no station-list entry.
		int stationAppId = 0;
		StationItem station = listenApp.currentStation;
		if(station != null)
		{
			StationListItem stationListItem = listenApp.stationListFeed.getStationListItem(station.getId());
			if(stationListItem != null)
			{
				stationAppId = stationListItem.stationAppId;
			}
		}
		// Found by matching the current station name, and it takes the entry's stationId, not its
		// stationAppId.
		int autoStationAppId = 0;
		String stationName = listenApp.getCurrentStationName();
		if(stationName != null)
		{
			StationListItem stationListItem = listenApp.stationListFeed.getStationListItemByName(stationName);
			if(stationListItem != null)
			{
				autoStationAppId = stationListItem.stationId;
			}
		}
		String videoUrl = eventItem.getShuttleLinkUrl(stationAppId, autoStationAppId);
		// Sharing is offered only when a shuttle link can be built from these ids;
		// onShareButtonListener repeats the same lookup.
		btnShare.setVisibility(videoUrl != null ? View.VISIBLE : View.GONE);

		// Button
		buttonLayout.setTag(this.eventItem);
		
		// Set button colors
		cardButton.setCardBackgroundColor(this.eventItem.getHighlightColor());
		cardPremiumButton.setCardBackgroundColor(getResources().getColor(R.color.premium_gold));
		
		// Live/Upcoming status
		if(this.eventItem.isPost())
		{
			// Past event: both the date and the live badge are hidden, as is the play overlay on
			// the image.
			txtEventDate.setVisibility(View.GONE);
			liveStreamLayout.setVisibility(View.GONE);
			imgPlayEvent.setVisibility(View.GONE);
		}
		else if(this.eventItem.isLive())
		{
			// Date vs. Live
			liveStreamLayout.setVisibility(View.VISIBLE);
			// Live event: the live badge replaces the date, and the image's play overlay becomes
			// clickable further down.
			txtEventDate.setVisibility(View.GONE);
			imgPlayEvent.setVisibility(View.VISIBLE);
		}
		else
		{
			// Date vs. Live
			liveStreamLayout.setVisibility(View.GONE);
			txtEventDate.setVisibility(View.VISIBLE);
			imgPlayEvent.setVisibility(View.GONE);
		}
		
		// Premium only icon
		findViewById(R.id.imgPremium).setVisibility(this.eventItem.isPremiumOnly ? View.VISIBLE : View.GONE);
		
		// Playback button
		if(this.eventItem.isPremiumOnly && this.listenApp.isPremiumEnabled() && !this.listenApp.isPremium())
		{
			// Premium gating takes precedence over every time state: for a premium-only event with
			// premium enabled and a non-premium user, both the image overlay and the premium
			// button lead to the premium flow.
			cardButton.setVisibility(View.GONE);
			imgButtonPlay.setVisibility(View.GONE);
			findViewById(R.id.txtPremiumInfo).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txtPremiumInfo)).setText(this.listenApp.getLanguageString("premium_video_event_info"));
			cardPremiumButton.setVisibility(View.VISIBLE);
			premiumButtonLayout.setOnClickListener(this.premiumClickListener);
			imgPlayEvent.setOnClickListener(this.premiumClickListener);

			PremiumInfoItem infoItem = this.listenApp.initFeed.getPremiumInfoItem();
			// Button text comes from the init feed's premium info: trial wording when a trial is
			// available, activation wording otherwise.
			if (this.listenApp.isTrialAvailable())
			{
				txtPremiumButton.setText(infoItem.premiumButtonTrial);
			}
			else
			{
				txtPremiumButton.setText(infoItem.premiumButtonActivate);
			}
		}
		else
		{
			// Every non-gated path hides the premium info text and button, undoing any earlier
			// gated refresh.
			findViewById(R.id.txtPremiumInfo).setVisibility(View.GONE);
			cardPremiumButton.setVisibility(View.GONE);

			// For past events the card is hidden, but its label and listener are still set,
			// sign-in if login is required and the user is logged out, otherwise on-demand
			// watching.
			if(this.eventItem.isPost())
			{
				cardButton.setVisibility(View.GONE);
				imgButtonPlay.setVisibility(View.GONE);
				
				if(this.eventItem.isLoginRequired && !this.listenApp.isLoggedIn())
				{
					txtButton.setText(this.listenApp.getLanguageString("video_sign_in_before"));
					buttonLayout.setOnClickListener(this.signInClickListener);
				}
				else
				{
					txtButton.setText(this.listenApp.getLanguageString("video_watch_on_demand"));
					buttonLayout.setOnClickListener(this.watchClickListener);
				}
			}
			else if(this.eventItem.isLive())
			{
				// Example: a live event with isLoginRequired and a logged-out user shows
				// "video_sign_in_during", and both the button and the image overlay open login;
				// once logged in, the next refresh switches them to the watch listener.
				cardButton.setVisibility(View.VISIBLE);
				imgButtonPlay.setVisibility(View.VISIBLE);
				
				if(this.eventItem.isLoginRequired && !this.listenApp.isLoggedIn())
				{
					txtButton.setText(this.listenApp.getLanguageString("video_sign_in_during"));
					buttonLayout.setOnClickListener(this.signInClickListener);
					imgPlayEvent.setOnClickListener(this.signInClickListener);
				}
				else
				{
					txtButton.setText(this.listenApp.getLanguageString("video_watch_live"));
					buttonLayout.setOnClickListener(this.watchClickListener);
					imgPlayEvent.setOnClickListener(this.watchClickListener);
				}
			}
			else
			{
				// Upcoming event: there is nothing to play yet, so logged-in users get no button
				// and logged-out users get a sign-in prompt.
				imgButtonPlay.setVisibility(View.GONE);
				if(this.listenApp.isLoggedIn())
				{
					cardButton.setVisibility(View.GONE);
				}
				else
				{
					cardButton.setVisibility(View.VISIBLE);
					txtButton.setText(this.listenApp.getLanguageString("video_sign_in_before"));
					buttonLayout.setOnClickListener(this.signInClickListener);
				}
			}
		}
		
		// Refresh in a while
		if(this.handler != null)
		{
			// Guarded because the handler is inherited and may be null; each call queues one more
			// run 10 seconds later.
			this.handler.postDelayed(this.refreshRunnable, 10000L);
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// 1242 is the request code used by both player launches; login results (1234) get no
		// handling here beyond the superclass.
		if(requestCode == 1242)
		{
			if(resultCode == RESULT_OK)
			{
				// Did we launch the live stream and should we display the promo?
	        	if(this.launchedLive && this.eventItem.isLivePopupEnabled)
	        	{
					// The promo opens only after a successful live-stream playback for an event
					// with isLivePopupEnabled, and it receives the same event item.
					Intent promoIntent = new Intent(this.activity, VideoPromoActivity.class);
					promoIntent.putExtra("videoEventItem", this.eventItem);
					startActivity(promoIntent);
	        	}
			}
		}
	}

	/**
	 * Builds the share text by filling the event title, brand name and shuttle link into the
	 * "video_event_share" template, then hands it with the title to listenApp.shareText.
	 */
	public void onShareButtonListener(View v)
	{
		String shareText = this.listenApp.getLanguageString("video_event_share");
		VideoEventItem eventItem = this.eventItem;
		ListenMainApplication listenApp = this.listenApp;
		int stationAppId = 0;
		StationItem station = listenApp.currentStation;
		if(station != null)
		{
			StationListItem stationListItem = listenApp.stationListFeed.getStationListItem(station.getId());
			if(stationListItem != null)
			{
				stationAppId = stationListItem.stationAppId;
			}
		}
		int autoStationAppId = 0;
		String stationName = listenApp.getCurrentStationName();
		if(stationName != null)
		{
			StationListItem stationListItem = listenApp.stationListFeed.getStationListItemByName(stationName);
			if(stationListItem != null)
			{
				autoStationAppId = stationListItem.stationId;
			}
		}
		// Same station-id derivation as in refreshUi, so the shared link matches the one that made
		// the share button visible.
		String videoUrl = eventItem.getShuttleLinkUrl(stationAppId, autoStationAppId);
		shareText = shareText.replace("#EVENT_TITLE#", this.eventItem.getTitle());
		shareText = shareText.replace("#BRAND_NAME#", this.listenApp.getBrandName());
		shareText = shareText.replace("#SHUTTLE_LINK#", videoUrl);
		
		this.listenApp.shareText(this, this.eventItem.getTitle(), shareText);
	}
    
	/**
	 * Argument passed to openPremiumAfterDelay by both premium entry points.
	 */
	public static final int DEFAULT_VALUE = 0;

	/**
	 * Used for the sign-in buttons in refreshUi; it delegates to the static openLoginScreen with
	 * this activity.
	 */
	public View.OnClickListener signInClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			openLoginScreen(VideoEventActivity.this);
		}
	};
	
	/**
	 * Records a "view_event_login_screen" analytics event with the event title before opening
	 * LoginActivity in the event-flow mode, for result code 1234.
	 */
	public static void openLoginScreen(VideoEventActivity activity)
	{
		AnalyticsTracker.getInstance().trackEvent("event", "view_event_login_screen", activity.eventItem.title, 1L);
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("fromSettings", true);
		intent.putExtra("showEventFlow", true);
		activity.startActivityForResult(intent, 1234);
	}
	
	/**
	 * Expects the clicked view's tag to hold a VideoEventItem; it opens a new instance of this
	 * activity for that event on top of the current one.
	 */
	public View.OnClickListener moreEventClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Launch another activity
			Intent intent = new Intent(VideoEventActivity.this.activity, VideoEventActivity.class);
			intent.putExtra("videoEventItem", (VideoEventItem)view.getTag());
			startActivity(intent);
		}
	};

	public View.OnClickListener watchClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Launch video activity
			VideoEventActivity.this.launchedLive = VideoEventActivity.this.eventItem.isLive();
			// Plays the current event (live or on demand) and waits for the result under 1242 so
			// the promo check can run.
			Intent intent = new Intent(VideoEventActivity.this.activity, VideoPlayerActivity.class);
			intent.putExtra("videoEventItem", VideoEventActivity.this.eventItem);
			startActivityForResult(intent, 1242);
		}
	};

	/**
	 * Used when refreshUi applies premium gating, for both the premium button and the image
	 * overlay.
	 */
	public View.OnClickListener premiumClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			openPremiumAfterDelay(DEFAULT_VALUE);
		}
	};

	/**
	 * Expects the clicked view's tag to hold an EventsVideo; checks run in the order premium, then
	 * login, then playback.
	 */
	public View.OnClickListener highlightClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Launch video activity
			EventsVideo highlightItem = (EventsVideo)view.getTag();
			// The event's premium-only flag outranks the highlight's own login requirement, and
			// this check does not consult isPremiumEnabled.
			if(VideoEventActivity.this.eventItem.isPremiumOnly && !VideoEventActivity.this.listenApp.isPremium())
			{
				openPremiumAfterDelay(DEFAULT_VALUE);
			}
			else if(!VideoEventActivity.this.listenApp.isLoggedIn() && highlightItem.isLoginRequired())
			{
				openLoginScreen(VideoEventActivity.this);
			}
			else
			{
				// Cleared so that returning from a highlight never triggers the live promo in
				// onActivityResult.
				VideoEventActivity.this.launchedLive = false;
				Intent intent = new Intent(VideoEventActivity.this.activity, VideoPlayerActivity.class);
				intent.putExtra("videoHighlightItem", highlightItem);
				startActivityForResult(intent, 1242);
			}
		}
	};
}
