/*
 * Shows a password-reset form for an email address and sends the reset request through the shared
 * listenApp.initFeed instead of a separate network call. As the user types, the watcher recolours
 * the submit card depending on whether the text matches Android's email pattern. A button click or
 * the keyboard's send action both go through resetClickListener, which points the feed at a URL
 * built from ApiUrls values and the encoded email, registers `activity` as an observer and starts
 * the feed. When update() hears from that feed, it stops the feed and detaches every observer. It
 * then shows a toast on the UI thread and, on success, opens the login, skip-login or success
 * screen.
 */
package com.bratebex.listen.controller.activity;

import app.playbar.MainPlayerActivity;

import app.lifecycle.Logger;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.listen.api.ApiUrls;
import app.listen.api.AnalyticsTracker;

import com.bauermedia.radioborders.R;

import java.util.Observable;

public class ResetPasswordActivity extends MainPlayerActivity {

    public EditText emailEditText;
    public CardView resetButtonCard;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password);

        // All views, texts and listeners are set up only when the app is initialised; otherwise
        // the bare layout is shown and emailEditText and resetButtonCard stay null.
        if (app != null && app.initialised) {
            findViewById(R.id.root).setBackgroundColor(listenApp.getBackgroundColor());

            setTitle(listenApp.getLanguageString("access_reset_password_page"));
            AnalyticsTracker.getInstance().trackScreen("/login/password/forgot/");

            (( ImageButton) findViewById(R.id.btnBack)).setContentDescription(listenApp.getLanguageString("access_misc_back_button"));

            emailEditText = (EditText) findViewById(R.id.edtEmail);
            emailEditText.setOnEditorActionListener(editorActionListener);
            // Prefills the field from the "email" extra. The text watcher is attached only after
            // this, so the prefilled value does not trigger a recolour.
            emailEditText.setText(getIntent().getStringExtra("email"));
            emailEditText.setContentDescription(listenApp.getLanguageString("access_reset_password_email_edit"));
            emailEditText.addTextChangedListener(emailTextWatcher);

            resetButtonCard = (CardView) findViewById(R.id.btnResetPassword);
            // The card starts in the enabled colour whatever the prefilled text is; it only
            // changes once the user edits the field and onTextChanged runs.
            resetButtonCard.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_enabled));
            ((TextView) findViewById(R.id.txtButtonTitle)).setTextColor(listenApp.getEnabledButtonTextColor());

            findViewById(R.id.lytButton).setContentDescription(listenApp.getAccessibilityString("reset_password_button","access_suffix_button"));

            ((TextView) findViewById(R.id.txtHeadingTitle)).setText(listenApp.getLanguageString("reset_password_header"));
            ((TextView) findViewById(R.id.txtResetPasswordInfo)).setText(listenApp.getLanguageString("reset_password_info"));
            ((TextView) findViewById(R.id.txtEmail)).setText(listenApp.getLanguageString("login_email_label"));
            ((TextView) findViewById(R.id.txtButtonTitle)).setText(listenApp.getLanguageString("reset_password_button"));

            findViewById(R.id.lytButton).setOnClickListener(resetClickListener);
            // Any exception from setting the back button description is swallowed so that setup
            // still completes.
            try {
                findViewById(R.id.btnBack).setContentDescription(listenApp.getLanguageString("access_misc_back_button"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only onTextChanged does work; the other two callbacks exist because TextWatcher requires
     * them.
     */
    public TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The null check covers the case where onCreate skipped setup because the app was not
            // initialised.
            if (resetButtonCard != null) {
                if (android.util.Patterns.EMAIL_ADDRESS.matcher(charSequence).matches()) {
                    resetButtonCard.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_enabled));
                    ((TextView) findViewById(R.id.txtButtonTitle)).setTextColor(listenApp.getEnabledButtonTextColor());
                } else {
                    resetButtonCard.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_disabled));
                    ((TextView) findViewById(R.id.txtButtonTitle)).setTextColor(listenApp.getDisabledButtonTextColor());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public void onBackButtonListener(View view) {
        finish();
    }

    /**
     * Shared submit path for the button click and the IME send action; it ignores the View
     * argument, so callers may pass null.
     */
    public View.OnClickListener resetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String email = emailEditText.getText().toString();
            // The email is appended as an encoded path segment, giving baseUrl +
            // "reset/<deviceId>/<sessionId>/<email>".
            String resetPasswordUrl = ApiUrls.baseUrl + "reset/" + ApiUrls.deviceId + "/" + ApiUrls.sessionId + "/" + Uri.encode(email);

            // The feed is stopped first, then observed and reconfigured for this one request while
            // idle, and only then started on resetPasswordUrl.
            listenApp.initFeed.stopFeed();
            listenApp.initFeed.addObserver(activity);
            listenApp.initFeed.setUpdateInterval(-1);
            listenApp.initFeed.setMaxLoadErrors(0);
            listenApp.initFeed.setUrl(resetPasswordUrl);
            listenApp.initFeed.startFeed();
        }
    };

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

    @Override
    public final void tintControls() {
        Logger.logVerbose("tint()");
    }

    @Override
    public final void update(Observable observable, Object data) {
        // Receives notifications from every Observable this activity watches; only the initFeed
        // notification is handled here, after the superclass has seen it.
        super.update(observable, data);

        if (observable == listenApp.initFeed) {

            // stop and remove observer of data feed
            listenApp.initFeed.stopFeed();
            // deleteObservers from java.util.Observable removes every registered observer, not
            // just this activity, so another screen watching initFeed must register again.
            listenApp.initFeed.deleteObservers();

            // The toast and navigation are posted to the UI thread because the notification may
            // arrive on another thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure the feed's own toastMessage is shown and the user stays on this
                    // screen to retry.
                    if (listenApp.initFeed.error) {
                        // error
                        Toast.makeText(activity, listenApp.initFeed.toastMessage, Toast.LENGTH_LONG).show();
                    } else {
                        AnalyticsTracker.getInstance().trackEvent("login", "forgot password", null, 0L);
                        Toast.makeText(activity, "Password reset. Check your email for a new password.", Toast.LENGTH_LONG).show();
                        // If login is required and the user is not logged in, they go to
                        // LoginSkipActivity when the feed has a sign-in incentive item, otherwise
                        // to LoginActivity. Logged-in users, or apps without required login, get
                        // SuccessActivity with the localized success text.
                        if (listenApp.isLoginRequired() && !listenApp.isLoggedIn()) {
                            if (listenApp.initFeed.hasSignInIncentiveItem()) {
                                Intent intent = new Intent(activity, LoginSkipActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(ResetPasswordActivity.this.activity, SuccessActivity.class);
                            intent.putExtra("successInfo", listenApp.getLanguageString("success_reset_password_info"));
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }


    /**
     * Maps the keyboard's send action to the same submit path as the button.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                resetClickListener.onClick(null);
                handled = true;
            }
            // Returns true only for IME_ACTION_SEND, so other editor actions keep their default
            // handling.
            return handled;
        }
    };




}
