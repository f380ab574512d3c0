/*
 * Shows a full-screen notice with a single exit button for the no-data case. onCreate loads two
 * fonts, then takes the title, message and button label from the application's language strings
 * when the application object exists, and from string resources otherwise. Exiting, through the
 * button or the back key, clears the application's initialised flag, broadcasts the clear-stack
 * action and finishes.
 */
package com.bratebex.listen.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.lifecycle.Logger;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import fonts.FontUtils;

public class NoDataActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose( "onCreate()" );
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_data);

        // Loaded before the 400-weight typeface is requested below.
        FontUtils.loadFont(getApplicationContext(), "Montserrat-SemiBold.ttf");
        FontUtils.loadFont(getApplicationContext(), "Montserrat-Regular.ttf");

        final TextView NDI_TEXT_VIEW = findViewById(R.id.txtNoData);
        final Button NDE_BUTTON = findViewById(R.id.btnExit);

        // Assumes the application instance is a ListenMainApplication; a null instance takes the
        // string-resource fallback.
        final ListenMainApplication LISTEN_APPLICATION = (ListenMainApplication) MainApplication.instance;

        if (LISTEN_APPLICATION != null) {
            setTitle(LISTEN_APPLICATION.getLanguageString("access_no_internet_page"));

            NDI_TEXT_VIEW.setText(LISTEN_APPLICATION.getLanguageString("no_data_info"));
            // The typeface is applied only on this branch.
            NDI_TEXT_VIEW.setTypeface(FontUtils.getTypeface(getString(R.string.font_400_weight)));

            NDE_BUTTON.setText(LISTEN_APPLICATION.getLanguageString("no_data_exit_button"));
            NDE_BUTTON.setTypeface(FontUtils.getTypeface(getString(R.string.font_400_weight)));

        } else {
            // On the fallback path, the title, text and button keep the layout's default typeface.
            setTitle(R.string.access_no_internet_page);
            NDI_TEXT_VIEW.setText(R.string.no_data_info);
            NDE_BUTTON.setText(R.string.no_data_exit_button);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }


    /**
     * Clears initialised when MainApplication.instance is set. Clearing started and broadcasting the clear-stack
     * action lets MigrationActivity's receiver react before this screen closes.
     */
    public void onExitButtonListener(View v) {
        // Clearing initialised matters to MigrationActivity, whose onCreate builds nothing while
        // the flag is false.
        if (MainApplication.instance != null)
            ((ListenMainApplication) MainApplication.instance).initialised = false;
        final Intent CLEAR_STACK_INTENT = new Intent();
        CLEAR_STACK_INTENT.setAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
        // MigrationActivity registers for this same action string, so the two must stay identical.
        sendBroadcast(CLEAR_STACK_INTENT);
        finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the full exit path and then still falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            onExitButtonListener(null);
        return super.onKeyDown(keyCode, event);
    }

}
