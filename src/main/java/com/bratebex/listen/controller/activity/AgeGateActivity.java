/*
 * Shows an age check before a show opens, filling the heading, info and button texts from the
 * application's language strings and putting the show name from the incoming extra into the info
 * text in place of the #SHOW# marker. Each button finishes the screen and answers the caller
 * through the activity result. The caller's show name goes back with a positive answer, because
 * the result intent does not carry the caller's extras.
 */
package com.bratebex.listen.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

/**
 * Age gate before an adults-only show (request 1239). Confirming stores AgeOver18 and returns the
 * extra showName so that the caller opens the show; declining returns nothing.
 */
public class AgeGateActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_gate);
        // The cast expects the running application to be a ListenMainApplication.
        ListenMainApplication listenApp = (ListenMainApplication) MainApplication.instance;
        ((TextView) findViewById(R.id.txtHeadingTitle)).setText(listenApp.getLanguageString("age_gate_title"));
        ((TextView) findViewById(R.id.txtInfo)).setText(listenApp.getLanguageString("age_gate_info")
                .replace("#SHOW#", String.valueOf(getIntent().getStringExtra("showName"))));
        ((Button) findViewById(R.id.btnYes)).setText(listenApp.getLanguageString("age_gate_yes"));
        ((Button) findViewById(R.id.btnNo)).setText(listenApp.getLanguageString("age_gate_no"));
    }

    public void onYesButtonListener(View view) {
        ListenMainApplication listenApp = (ListenMainApplication) MainApplication.instance;
        // The flag is committed before the result is set, so it is already stored when the caller
        // gets the answer.
        listenApp.preferences.putBoolean("AgeOver18", true);
        listenApp.preferences.commit();
        Intent result = new Intent();
        result.putExtra("showName", getIntent().getStringExtra("showName"));
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    public void onNoButtonListener(View view) {
        // No data intent goes back, so the caller gets null data along with the cancel code.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
