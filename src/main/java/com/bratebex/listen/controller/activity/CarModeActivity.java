package com.bratebex.listen.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bauermedia.radioborders.R;

import app.playbar.MainPlayerActivity;

/**
 * Car mode: a large play bar (now playing texts and play/stop for live or on-demand) with the
 * screen kept on. The play bar is driven by MainPlayerActivity.
 */
public class CarModeActivity extends MainPlayerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_mode);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (listenApp != null) {
            findViewById(R.id.btnClose).setContentDescription(listenApp.getLanguageString("access_misc_close_button"));
        }
    }

    public void onCloseButtonListener(View view) {
        finish();
    }
}
