/*
 * Shows a confirmation screen whose text is taken from the launching intent's successInfo extra,
 * with a button that leads to the home screen. The back key is swallowed, so the button is the
 * only way to leave.
 */
package com.bratebex.listen.controller.activity;

import app.lifecycle.Logger;
import app.playbar.MainPlayerActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bauermedia.radioborders.R;

public class SuccessActivity extends MainPlayerActivity
{	
	/**
	 * Only logs; unlike the parent it applies no tinting.
	 */
	@Override
	public final void tintControls() 
	{ 
		Logger.logVerbose("tint()");
	}
	
	public final void onCreate(Bundle savedInstanceState)
    { 
        super.onCreate(savedInstanceState);
  	    setContentView(R.layout.activity_success);
  		if (app == null || !app.initialised)
			 return;
  		
  		findViewById(R.id.root).setBackgroundColor(listenApp.getBackgroundColor());
  		this.setTitle(listenApp.getLanguageString("access_account_setup_success_page"));
		   	 
		Intent intent = getIntent();
		// The success text comes wholly from the successInfo extra of the launching intent.
		Bundle bundle = intent.getExtras();

    	TextView txtSuccess = (TextView) findViewById(R.id.txtSuccess);
    	txtSuccess.setText(bundle.getString("successInfo"));

    	Button btnStartListening = (Button) findViewById(R.id.btnStartListening);
    	btnStartListening.setText(listenApp.getLanguageString("success_start_listening_button"));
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
    	super.onDestroy();
    	
    }

	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{ 
	    // Returning true consumes back, so this screen cannot be left with the back key.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
    
    public void onStartListeningButtonListener(View v)
	{
		// listenApp chooses the home screen class, and finish removes this screen so back from
		// home does not return to it.
		Intent intent = new Intent(activity, listenApp.getHomeActivityClass());
    	// REORDER_TO_FRONT brings an existing home activity forward instead of stacking a new one.
    	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}
}
