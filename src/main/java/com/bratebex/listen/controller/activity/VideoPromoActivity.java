/*
 * Shows a portrait promo screen for a live video event: a hero image, title, description and a
 * coloured button, all taken from the intent's VideoEventItem. Tapping the button gives the
 * event's button URL to DeepLinkManager, passes the resulting deep link to MainActivity.instance2,
 * and broadcasts the clear-stack action. This activity registers clearStackReceiver for that same
 * action in onCreate and unregisters it in onDestroy. Back closes the screen without a transition
 * animation.
 */
package com.bratebex.listen.controller.activity;

import app.playbar.MainPlayerActivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import instrument.util.GlideApp;

import com.bratebex.listen.model.DeepLink;
import com.bratebex.listen.model.DeepLinkManager;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bauermedia.radioborders.R;

import instrument.options.ImageOptions;

public class VideoPromoActivity extends MainPlayerActivity {
    
    private VideoEventItem event;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_video_promo);
	    
		// app is inherited; returning here leaves the layout empty and registers no receiver.
		if (app == null || !app.initialised)
			return;
		
		// A failure to lock the screen to portrait is ignored and the screen still opens.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch (final Exception e) {
		    // Do nothing
		}
	    
		Intent intent = getIntent();
		final Bundle bundle = intent.getExtras();
		// A missing event leaves the layout's default content, but the receiver is still
		// registered.
		event = (VideoEventItem)bundle.getSerializable("videoEventItem");

		if (event != null) {
			event.toString();
			
			final ImageView imgLogo = (ImageView)findViewById(R.id.imgEventPromo);
			GlideApp.with(this.app).load(event.livePopupImageHero).transition(ImageOptions.defaultTransition()).into(imgLogo);
			
			final TextView txtTitle = (TextView)findViewById(R.id.txtEventPromoTitle);
			txtTitle.setText(event.livePopupTitle);
			
			final TextView txtDescription = (TextView)findViewById(R.id.txtEventPromoDescription);
			txtDescription.setText(event.livePopupDescription);
			
			final CardView carButton = (CardView)findViewById(R.id.carButton);
			final FrameLayout lytButton = (FrameLayout)findViewById(R.id.lytButton);
			final TextView txtButton = (TextView)findViewById(R.id.txtButton);
			txtButton.setText(event.livePopupButtonText);
			
			// The event is stored as the button's tag, so the click listener can read it back from
			// the view.
			lytButton.setTag(event);
			lytButton.setOnClickListener(this.clickListener);
			carButton.setCardBackgroundColor(event.getHighlightColor());
		}
	    
		IntentFilter filter = new IntentFilter();
	    filter.addAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
	    registerReceiver(clearStackReceiver, filter);
	}
    
    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackButtonListener(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
	}
    
    @Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
	    try {
            // unregisterReceiver throws when the receiver was never registered, as after the early
            // return in onCreate, so the exception is swallowed.
            unregisterReceiver(clearStackReceiver);
        } catch (Exception e) {
            e.getMessage();
        }
		super.onDestroy();
	}
    
	public void onBackButtonListener(final View v) {
        // The root is hidden and the transition is set to zero, so the screen disappears at once.
        this.findViewById(R.id.root).setVisibility(View.GONE);
    	this.finish();
		this.overridePendingTransition(0,0);
    }
	
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            final VideoEventItem event = (VideoEventItem)v.getTag();
            // The URL is stored in the manager first; getDeepLink then returns the link built from
            // it, which is marked as coming from the blocks feed.
            DeepLinkManager.getInstance().setLink(Uri.parse(event.livePopupButtonUrl));
            DeepLink deepLink = DeepLinkManager.getInstance().getDeepLink();
            deepLink.setFromBlocksFeed(true);
            MainActivity.instance2.handleDeepLink(deepLink);
            
            // The clear-stack broadcast is sent only after MainActivity has handled the link.
            Intent intent = new Intent();
    		intent.setAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
    		sendBroadcast(intent);
        }
    };
}
