/*
 * Runs a sleep-timer screen that sets, edits or cancels a countdown stored in
 * listenApp.sleepSecondsLeft, which listenApp's own sleepTimerRunnable advances on
 * listenApp.handler. The screen only mirrors that value: countdownRunnable reposts itself every
 * second on the activity's handler and writes the remaining time into an mm:ss field. The field is
 * edited in overwrite style through timeTextWatcher, which keeps it at five characters with capped
 * digits. onSetButtonListener parses the field into seconds and calls startSleepTimer. The
 * Cancel/Edit/Set buttons switch between a running state (Cancel and Edit shown) and an idle state
 * (only Set shown). Closing hides the root view and finishes without a transition animation.
 */
package com.bratebex.listen.controller.activity;

import app.playbar.MainPlayerActivity;

import app.lifecycle.Logger;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bauermedia.radioborders.R;

import app.listen.api.AnalyticsTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SleepActivity extends MainPlayerActivity {

    public EditText timeEditText;

    /**
     * Always restarts the on-screen countdown. Only a positive secsLeft stores a new value and
     * restarts listenApp's runnable, so -1 just resumes displaying a timer that is already
     * running.
     */
    public final void startSleepTimer(int secsLeft) {
        Logger.logVerbose("TIM setSleepTimer(" + secsLeft + ")");

        // start UI
        handler.removeCallbacks(countdownRunnable);
        // Removing the pending callback first keeps a single display loop; the first tick comes
        // one second later.
        handler.postDelayed(countdownRunnable, 1000);

        // set listenApp countdown
        if (secsLeft > 0) {
            // For example, 750 stores 750 seconds and restarts listenApp's runnable, which first
            // runs one second later.
            listenApp.sleepSecondsLeft = secsLeft;
            listenApp.handler.removeCallbacks(listenApp.sleepTimerRunnable);
            listenApp.handler.postDelayed(listenApp.sleepTimerRunnable, 1000);
        }
    }

    public Runnable countdownRunnable = new Runnable() {
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Zero still counts as running here, so the loop keeps reposting until the
                    // value drops below zero or its callbacks are removed. Once negative, it stops
                    // posting and switches to the idle buttons.
                    if (listenApp.sleepSecondsLeft > -1) {
                        // The watcher is detached while the countdown writes the field, so the
                        // formatted value is not treated as a user edit, then reattached.
                        timeEditText.removeTextChangedListener(timeTextWatcher);
                        // Formats seconds as minutes:seconds of a UTC time, for example 125 →
                        // "02:05". The value 3600 is special-cased because it would format as
                        // "00:00" once the hour is dropped.
                        timeEditText.setText((listenApp.sleepSecondsLeft == 3600) ? "60:00" : new SimpleDateFormat("mm:ss") {{
                            setTimeZone(TimeZone.getTimeZone("UTC"));
                        }}.format(new Date(listenApp.sleepSecondsLeft * 1000L)));
                        timeEditText.addTextChangedListener(timeTextWatcher);
                        // Each tick schedules the next one, giving a one-second refresh while the
                        // timer runs.
                        handler.postDelayed(countdownRunnable, 1000);
                    } else {
                        findViewById(R.id.btnCancel).setVisibility(View.GONE);
                        findViewById(R.id.btnEdit).setVisibility(View.GONE);
                        findViewById(R.id.btnSet).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);

        // Setup runs only when the app is initialised; otherwise timeEditText stays null and no
        // buttons are configured.
        if (app != null && app.initialised) {

            setTitle(listenApp.getLanguageString("access_sleep_page"));
            AnalyticsTracker.getInstance().trackScreen("/sleeptimer/");
            try {
                // A failure to lock portrait orientation is ignored.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
            }
            // A timer already running when the screen opens is shown in the running state. The
            // display loop is resumed with -1, and its first tick comes one second later, after
            // timeEditText is assigned below.
            if (listenApp.sleepSecondsLeft > 0) {
                findViewById(R.id.btnCancel).setVisibility(View.VISIBLE);
                findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
                findViewById(R.id.btnSet).setVisibility(View.GONE);
                startSleepTimer(-1);
            } else {
                findViewById(R.id.btnCancel).setVisibility(View.GONE);
                findViewById(R.id.btnEdit).setVisibility(View.GONE);
                findViewById(R.id.btnSet).setVisibility(View.VISIBLE);
            }
            timeEditText = findViewById(R.id.edtTime);
            timeEditText.addTextChangedListener(timeTextWatcher);

            findViewById(R.id.btnClose).setContentDescription(listenApp.getAccessibilityString("access_misc_close_button","access_suffix_button"));

            ((TextView) findViewById(R.id.txtHeadingTitle)).setText(listenApp.getLanguageString("sleep_header"));
            ((Button) findViewById(R.id.btnEdit)).setText(listenApp.getLanguageString("sleep_edit_button"));
            ((Button) findViewById(R.id.btnCancel)).setText(listenApp.getLanguageString("sleep_cancel_button"));
            ((Button) findViewById(R.id.btnSet)).setText(listenApp.getLanguageString("sleep_set_button"));
        }
    }

    public void onBackButtonListener(View view) {
        findViewById(R.id.root).setVisibility(View.GONE);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Zeroes the timer and stops listenApp's runnable, so the countdown ends entirely rather than
     * only leaving the screen.
     */
    public void onCancelButtonListener(View view) {
        listenApp.sleepSecondsLeft = 0;
        listenApp.handler.removeCallbacks(listenApp.sleepTimerRunnable);
        findViewById(R.id.root).setVisibility(View.GONE);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Stops both the display loop and the app timer and zeroes the value. If the user leaves
     * without pressing Set, no timer stays running.
     */
    public void onEditButtonListener(View view) {
        timeEditText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        handler.removeCallbacks(countdownRunnable);
        listenApp.sleepSecondsLeft = 0;
        listenApp.handler.removeCallbacks(listenApp.sleepTimerRunnable);
        findViewById(R.id.btnCancel).setVisibility(View.GONE);
        findViewById(R.id.btnEdit).setVisibility(View.GONE);
        findViewById(R.id.btnSet).setVisibility(View.VISIBLE);
    }

    /**
     * Parses the field as mm:ss in UTC, so the epoch milliseconds equal the duration. For example,
     * "12:30" → 750000 ms → 750 s.
     */
    public void onSetButtonListener(View view) {
        Logger.logVerbose("TIM onSetButtonListener()");
        timeEditText.clearFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // A parse failure is caught and printed, and the buttons stay as they were.
            int seconds = (int) (simpleDateFormat.parse(timeEditText.getText().toString()).getTime() / 1000);
            // A zero result such as "00:00" starts nothing and leaves the Set state unchanged.
            if (seconds > 0) {
                startSleepTimer(seconds);
                AnalyticsTracker.getInstance().trackEvent("drawer", "sleep timer", String.valueOf(seconds), 0L);
                findViewById(R.id.btnCancel).setVisibility(View.VISIBLE);
                findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
                findViewById(R.id.btnSet).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen the same way as the close button, without a transition
        // animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById(R.id.root).setVisibility(View.GONE);
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Stops only the display loop so it no longer touches this activity's views; listenApp's
        // sleep timer keeps running.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    /**
     * Makes the five-character mm:ss field behave as overwrite input: each typed digit replaces
     * the character after it, the colon stays fixed and the tens digits are capped at 5.
     */
    public TextWatcher timeTextWatcher = new TextWatcher() {
        private String previousText = null;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshot used to undo edits that would shorten the text or add past its end.
            previousText = s.toString();
        }

        // keeps the text in mm:ss form while digits are typed over it
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher detaches itself so its own setText calls do not re-enter it; it is
            // reattached at the end.
            timeEditText.removeTextChangedListener(this);

            // Deleting would break the fixed format, so the previous text is restored with the
            // caret at the edit position. For example, backspace on "12:30" leaves "12:30".
            if (s.length() < 5) {
                timeEditText.setText(previousText);
                timeEditText.setSelection(start);
            } else {
                StringBuilder stringBuilder = new StringBuilder(s);

                // A digit typed on the colon moves into the seconds tens place and is capped at 5.
                // For example, "12:30" with '4' at 2 becomes "12:40", and '7' gives "12:50".
                if (start == 2) {
                    char charAt = stringBuilder.charAt(start);
                    stringBuilder.deleteCharAt(start);

                    if (Character.getNumericValue(charAt) > 5) {
                        stringBuilder.setCharAt(start + 1, '5');
                    } else {
                        stringBuilder.setCharAt(start + 1, charAt);
                    }

                    timeEditText.setText(stringBuilder.toString());
                    timeEditText.setSelection(start + 2);

                } else if (start > 4) {
                    timeEditText.setText(previousText);
                    timeEditText.setSelection(start);

                } else {
                    // Removes the character after the inserted digit so the length stays 5. For
                    // example, '4' at 0 in "12:30" becomes "42:30".
                    stringBuilder.deleteCharAt(start + 1);

                    // The seconds tens digit is capped at 5. For example, '8' at 3 in "12:30"
                    // gives "12:80", which becomes "12:50".
                    if (start == 3) {
                        if (Character.getNumericValue(stringBuilder.charAt(start)) > 5) {
                            stringBuilder.setCharAt(start, '5');
                        }
                    }

                    timeEditText.setText(stringBuilder.toString());
                    timeEditText.setSelection(start + 1);
                }

                // A leading minutes digit above 5 turns the whole value into the 60-minute
                // maximum. For example, "72:30" becomes "60:00", and onSetButtonListener parses it
                // as 3600 seconds.
                if (Character.getNumericValue(stringBuilder.charAt(0)) > 5) {
                    stringBuilder.setLength(0);
                    stringBuilder.append("60:00");
                    timeEditText.setText(stringBuilder.toString());
                    timeEditText.setSelection(0);
                }
            }
            timeEditText.addTextChangedListener(this);
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
