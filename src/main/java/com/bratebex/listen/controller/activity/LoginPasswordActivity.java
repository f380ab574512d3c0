/*
 * Collects the password for an email passed in by the previous screen and runs sign-in in two feed
 * stages. The sign-in button posts device, location, carrier and credentials to the login URL
 * through this activity's own InitFeed. update() receives that result and either shows an error or
 * stores the user id and restarts the app-wide initFeed with the user's init URL via loadUserFeed.
 * When that shared feed reports back, update() tracks the login and loads the hidden web view, and
 * onAuthComplete routes to the next screen, refreshes the live station and finishes. The
 * show-password choice lives in preferences under "showPassword", read in onCreate and flipped in
 * onCheckButtonListener.
 */
package com.bratebex.listen.controller.activity;

import app.lifecycle.Logger;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.listen.api.AlexaLinker;
import app.listen.api.AnalyticsTracker;
import app.listen.api.ApiUrls;
import app.listen.api.SerendipityManager;
import app.playbar.MainPlayerActivity;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.InitFeed;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.RevenueCatManager;
import com.bratebex.listen.model.StationManager;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.radioborders.R;
import android.telephony.TelephonyManager;
import com.renvolia.framework.controller.MainApplication;

import java.util.Observable;

import http.RequestParams;

import fonts.FontUtils;

public class LoginPasswordActivity extends MainPlayerActivity {

    /**
     * Feed used only for the login POST; it is kept apart from listenApp.initFeed so update() can
     * tell the two results apart by identity.
     */
    public InitFeed initFeed = new InitFeed();

    public EditText passwordEdit;
    public CardView signInButton;

    /**
     * Read from the launching intent in onCreate; when true, onAuthComplete also starts the
     * account-link intent after the navigation intent.
     */
    public Boolean linkAlexa = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);

        // When the application is not initialised nothing below runs, so passwordEdit and
        // signInButton stay null and the receiver is never registered; onDestroy's try block
        // covers that unregister.
        if (app == null || !app.initialised)
            return;

        findViewById(R.id.root).setBackgroundColor(listenApp.getBackgroundColor());
        setTitle(listenApp.getLanguageString("access_login_password_page"));
        AnalyticsTracker.getInstance().trackScreen("/login/password/");

        ((ImageButton)findViewById(R.id.btnBack)).setContentDescription(listenApp.getLanguageString("access_misc_back_button"));

        passwordEdit = (EditText) findViewById(R.id.edtPassword);
        passwordEdit.setOnEditorActionListener(passwordEditorActionListener);
        passwordEdit.addTextChangedListener(passwordTextWatcher);
        passwordEdit.setContentDescription(listenApp.getLanguageString("access_login_password_edit"));
        passwordEdit.requestFocus();

        // Show password?
        boolean showPassword = app.preferences.getBoolean("showPassword");
        if(showPassword) {
            app.preferences.putBoolean("showPassword", true);
            // Restores the last choice: visible-password input with the hide icon when true,
            // masked input with the show icon otherwise.
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // The font is applied after setInputType because a password input type makes TextView
            // switch its typeface.
            passwordEdit.setTypeface(FontUtils.getTypeface(getString(R.string.font_400_weight)));
            ((ImageButton)findViewById(R.id.btnCheck)).setImageResource(R.drawable.password_hide);
            ((ImageButton)findViewById(R.id.btnCheck)).setContentDescription(listenApp.getLanguageString("access_login_hide_password_button"));
        } else {
            app.preferences.putBoolean("showPassword", false);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEdit.setTypeface(FontUtils.getTypeface(getString(R.string.font_400_weight)));
            ((ImageButton)findViewById(R.id.btnCheck)).setImageResource(R.drawable.password_show);
            ((ImageButton)findViewById(R.id.btnCheck)).setContentDescription(listenApp.getLanguageString("access_login_show_password_button"));
        }

        // Defaults to false when the extra is missing.
        linkAlexa = getIntent().getBooleanExtra("linkAlexa", false);

        signInButton = (CardView) findViewById(R.id.btnSignIn);
        // The button starts in the disabled colours; passwordTextWatcher switches them once the
        // text reaches six characters.
        signInButton.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_disabled));
        ((TextView)findViewById(R.id.txtButtonTitle)).setTextColor(listenApp.getDisabledButtonTextColor());
        ((TextView)findViewById(R.id.txtPassword)).setText(listenApp.getLanguageString("login_password_label"));
        // Clicks are taken on the inner layout, not the CardView; both this and the keyboard Next
        // action end in signInClickListener.
        findViewById(R.id.lytButton).setOnClickListener(signInClickListener);
        findViewById(R.id.lytButton).setContentDescription(listenApp.getAccessibilityString("login_password_sign_in_button", "access_suffix_button"));

        ((TextView)findViewById(R.id.txtHeadingTitle)).setText(listenApp.getLanguageString("login_password_header"));
        ((TextView)findViewById(R.id.txtLoginPasswordInfo)).setText(listenApp.getLanguageString("login_password_info").replace("#APP_NAME#", app.config.getValue("text", "appName")));
        ((TextView)findViewById(R.id.txtButtonTitle)).setText(listenApp.getLanguageString("login_password_sign_in_button"));
        ((Button)findViewById(R.id.btnForgotPassword)).setText(listenApp.getLanguageString("login_password_forgot_password_button"));

        try {
            findViewById(R.id.btnBack).setContentDescription(listenApp.getLanguageString("access_misc_back_button"));
        } catch(Exception e) {}

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
        // Registered here and unregistered in onDestroy; the receiver object comes from the parent
        // class.
        registerReceiver(clearStackReceiver, filter);
    }

    @Override
    public final void onDestroy() {
        try {
            // Drops this activity from both feeds so a late result is not delivered to a destroyed
            // screen; unregisterReceiver throws IllegalArgumentException if onCreate returned
            // before registering, hence the try.
            listenApp.initFeed.deleteObserver(activity);
            initFeed.deleteObserver(activity);
            unregisterReceiver(clearStackReceiver);
        } catch(Exception e) {}
        super.onDestroy();
    }

    /**
     * Every path ends in finish(), because the catch below is empty, so this login screen is
     * removed once routing is done.
     */
    @Override
    public final void onAuthComplete() {
        Logger.logVerbose("AUTH onHiddenWebViewLoaded()");
        try {

            // Picks one target in order: the premium page if it is showing (with FromLogin set),
            // else Now Playing if visible, else VideoEventActivity when the showEventFlow extra is
            // true or the home activity otherwise. CLEAR_TOP brings an existing instance forward
            // and closes the activities above it.
            if(PremiumActivity.premiumVisible) {
                // Reopen the premium page if it is showing
                Intent intent = new Intent(activity, PremiumActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("FromLogin", true);
                startActivity(intent);
            }
            else if(NowPlayingActivity.isVisible) {
                Intent intent = new Intent(activity, NowPlayingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else {
                boolean showEventFlow = getIntent().getBooleanExtra("showEventFlow", false);
                Intent intent = new Intent(activity, showEventFlow ? VideoEventActivity.class: listenApp.getHomeActivityClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            // Started after the navigation intent, so the link screen opens on top of it.
            if(linkAlexa) {
                AlexaLinker alexaLinker = AlexaLinker.getInstance();
                Intent intent = alexaLinker.createLinkIntent(this);
                startActivity(intent);
            }

            // Check station
            boolean isHQ = StationManager.getInstance().isHq();
            Logger.logVerbose("HQ/LQ: HQ: " + isHQ);
            if (listenApp.currentStation != null) {
                // Re-resolves the current station by its root name from the shared feed that
                // loadUserFeed just reloaded, so StationManager holds that feed's entry.
                StationManager.getInstance().setCurrentStation(listenApp.initFeed.getRootStationByName(listenApp.currentStation.getRootAttribute("name")));

                // A station that is already playing is stopped and restarted with the same HQ/LQ
                // choice. Otherwise playStation is called without the stop and start calls.
                // PlayerActivity's startPlayback stops the stream and its stopPlayback plays it, as
                // on its play button.
                if (listenApp.isLivePlaying()) {
                    startPlayback();
                    listenApp.setLiveStream(listenApp.currentStation.getRootAttribute("name"), listenApp.currentStation.getDescription(),
                                listenApp.currentStation.getHqUrl(), listenApp.currentStation.getLqUrl(), isHQ);
                    stopPlayback();
                } else {
                    listenApp.setLiveStream(listenApp.currentStation.getRootAttribute("name"), listenApp.currentStation.getDescription(),
                            listenApp.currentStation.getHqUrl(), listenApp.currentStation.getLqUrl(), isHQ);
                }
            }
        } catch(Exception e) {
        }

        finish();
    }

    @Override
    public final void tintControls() {
        Logger.logVerbose("tint()");
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }


    public void onBackButtonListener(View view) {
        finish();
    }

    /**
     * Passes on the email received from the previous screen; the extra is null there when none was
     * given.
     */
    public void onForgotPasswordButtonListener(View view) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        String email = getIntent().getStringExtra("email");
        intent.putExtra("email", email);
        startActivity(intent);
    }

    public TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Six characters is only a visual threshold: 5 characters shows the disabled colours
            // and 6 the enabled ones, while signInClickListener refuses only an empty password.
            if(signInButton != null) {
                if(s.length() >= 6) {
                    signInButton.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_enabled));
                    ((TextView)findViewById(R.id.txtButtonTitle)).setTextColor(listenApp.getEnabledButtonTextColor());
                } else {
                    signInButton.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_disabled));
                    ((TextView)findViewById(R.id.txtButtonTitle)).setTextColor(listenApp.getDisabledButtonTextColor());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    public TextView.OnEditorActionListener passwordEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Next action submits, calling the click listener with a null view, which
            // onClick does not use. Other actions return false so the default handling runs.
            if(actionId == EditorInfo.IME_ACTION_NEXT) {
                signInClickListener.onClick(null);
                return true;
            }
            return false;
        }
    };


    public View.OnClickListener signInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Log in action
            String email = getIntent().getStringExtra("email");
            String password = passwordEdit.getText().toString();
            // An empty field shows the warning toast and starts no request.
            if(password == null || password.length() <= 0) {
                Toast.makeText(activity, listenApp.getLanguageString("login_password_warning"), Toast.LENGTH_SHORT).show();
            } else {
                RequestParams.Builder requestMap = new RequestParams.Builder();

                // Set the params
                Location location = app.location;
                // Only add the location param if we have one
                requestMap.add("udid", ApiUrls.deviceId);
                requestMap.add("appid", ApiUrls.sessionId);
                // Sent as "lat,lng", for example 51.5,-0.12; the key is left out entirely when no
                // location is known.
                if (location != null)
                    requestMap.add("location", location.getLatitude() + "," + location.getLongitude());

                requestMap.add("email", email);
                requestMap.add("password", password);
                requestMap.add("device", Build.MODEL);
                requestMap.add("appid", ApiUrls.sessionId);

                // Add the network carrier
                try {
                    ListenMainApplication application = (ListenMainApplication) MainApplication.instance;
                    Context context = application.getApplicationContext();
                    // The operator name is percent-encoded with Uri.encode; a null name or any
                    // exception from the lookup sends an empty carrier value instead, so the key
                    // is in every request.
                    String carrier = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
                    if (carrier != null) {
                        carrier = Uri.encode(carrier);
                        Logger.logVerbose("Adding carrier: " + carrier);
                        requestMap.add("carrier", carrier);
                    } else {
                        Logger.logDebug("No carrier");
                        requestMap.add("carrier", "");
                    }
                } catch(Exception e) {
                    Logger.logDebug("Exception: " + e.getMessage());
                    Logger.logDebug("No carrier");
                    requestMap.add("carrier", "");
                }

                // Log in
                String url = ApiUrls.baseUrl + "login/";
                Logger.logVerbose("Login URL: " + url);
                RequestParams params = requestMap.build();

                // Clear the stored auth token before logging in
                listenApp.preferences.removeKey("xAuthorization");
                listenApp.preferences.removeKey("xAuthorizationExpiry");
                listenApp.preferences.commit();

                // stopFeed cancels any earlier attempt on this feed, and the observer is added
                // before startFeed so the result reaches update(). The interval and error settings
                // are the same as in loadUserFeed.
                initFeed.stopFeed();
                initFeed.addObserver(activity);
                initFeed.setUpdateInterval(-1);
                initFeed.setMaxLoadErrors(0);
                initFeed.setPostData(params);
                initFeed.setUrl(url);
                initFeed.startFeed();
            }
        }
    };


    /**
     * Flips the stored flag and the input type together and, unlike onCreate, commits the
     * preference so the choice is saved for the next onCreate.
     */
    public void onCheckButtonListener(View view) {
        // Update check button
        Logger.logVerbose("onCheckButtonListener()");
        Logger.logVerbose("showPassword: " + app.preferences.getBoolean("showPassword"));
        if(app.preferences.getBoolean("showPassword")) {
            app.preferences.putBoolean("showPassword", false);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEdit.setTypeface(FontUtils.getTypeface(getString(R.string.font_400_weight)));
            ((ImageButton)findViewById(R.id.btnCheck)).setImageResource(R.drawable.password_show);
            ((ImageButton)findViewById(R.id.btnCheck)).setContentDescription(listenApp.getLanguageString("access_login_show_password_button"));
        }
        else {
            app.preferences.putBoolean("showPassword", true);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordEdit.setTypeface(FontUtils.getTypeface(getString(R.string.font_400_weight)));
            ((ImageButton)findViewById(R.id.btnCheck)).setImageResource(R.drawable.password_hide);
            ((ImageButton)findViewById(R.id.btnCheck)).setContentDescription(listenApp.getLanguageString("access_login_hide_password_button"));
        }
        app.preferences.commit();
    }

    public void onClearButtonListener(View view) {
        // Clearing the text fires passwordTextWatcher, which returns the button to its disabled
        // colours.
        passwordEdit.setText("");
    }

    @Override
    public final void update(Observable observable, Object data) {
        // The parent's update runs first for every notification; the two branches below match the
        // notifying feed by identity.
        super.update(observable, data);

        if(observable == initFeed) {
            // Stops the login feed and removes all its observers before handling the result, so
            // further notifications from it do not reach this activity.
            initFeed.stopFeed();
            initFeed.deleteObservers();
            // The view changes below are posted to the main thread, since update may be called off
            // it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Check for errors
                        if(initFeed.error) {
                            // Show the error message
                            ((TextView)findViewById(R.id.txtLoginPasswordInfo)).setText((initFeed.toastMessage == null) ? listenApp.getLanguageString("login_password_error") : initFeed.toastMessage);
                            // On error the info text shows the feed's toastMessage, or the
                            // login_password_error string when it is null, and the field turns red
                            // with the error background.
                            passwordEdit.setTextColor(Color.RED);
                            passwordEdit.setBackgroundResource(R.drawable.v9_edit_text_error_background);
                        }

                        else {

                            // Continues when the feed reports a logged-in user or when the
                            // settings item turns nagging off; if neither holds, nothing changes
                            // on screen and the activity stays open.
                            if (initFeed.isUserLoggedIn() || !initFeed.settingsItem.shouldNag) {

                                // Log in complete?
                                app.preferences.putString("userIdv9", initFeed.getUserId());
                                // Committed before the user id is read back for analytics and the
                                // manager login below.
                                app.preferences.commit();

                                // Update analytics with the latest user ID
                                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                                tracker.setUserId(app.preferences.getString("userIdv9"));

                                SerendipityManager.getInstance().pushSubscription();
                                RevenueCatManager.getInstance().login(app.preferences.getString("userIdv9"), listenApp.initFeed.getBrandCode());

                                // Stop observing the login feed
                                initFeed.deleteObserver(activity);

                                // Reload the main feed for the logged-in user
                                String url = ApiUrls.getInitUrl(app.location, initFeed.getUserId());
                                // Hands off to the shared feed; its result returns through the
                                // else-if branch below.
                                loadUserFeed(LoginPasswordActivity.this, url);

                                SubscriptionsManager.getInstance().startSubscriptionsFeed();
                                BookmarkManager.getInstance().startSubscriptionsFeed();
                                ListeningManager.getInstance().startSubscriptionsFeed();
                            }

                        }
                    } catch(Exception e) {
                    }
                }
            });

        }

        else if (observable == listenApp.initFeed) {
            // Second stage: the shared feed has loaded for the user, so this activity stops it and
            // unsubscribes before tracking the login and loading the hidden web view.
            listenApp.initFeed.stopFeed();
            listenApp.initFeed.deleteObserver(this);

            AnalyticsTracker.getInstance().trackEvent("login", "logged in", null, 0);

            loadHiddenWebView();

        }
    }

    /**
     * Static but acts on the given activity's shared feed: stops it, subscribes that activity,
     * points it at urlToFetch and restarts it, so the result arrives in update()'s second branch.
     */
    public static void loadUserFeed(LoginPasswordActivity loginPasswordActivity, String urlToFetch) {

        // Re-start the main data feed with the given URL
        loginPasswordActivity.listenApp.initFeed.stopFeed();
        loginPasswordActivity.listenApp.initFeed.addObserver(loginPasswordActivity.activity);
        loginPasswordActivity.listenApp.initFeed.setUpdateInterval(-1);
        loginPasswordActivity.listenApp.initFeed.setMaxLoadErrors(0);
        loginPasswordActivity.listenApp.initFeed.setUrl(urlToFetch);
        loginPasswordActivity.listenApp.initFeed.startFeed();

    }

}
