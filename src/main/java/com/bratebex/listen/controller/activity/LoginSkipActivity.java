/*
 * Shows a sign-in prompt built from the shared feed's sign-in incentive item, with its logo,
 * background image, up to three benefit lines and login, skip and why buttons. Skips are rationed:
 * the item's total skip count minus the "UsedSkips" preference decides whether the skip button
 * appears, and each skip click increments that preference and opens the home activity. The static
 * skipNextLaunch flag makes the next onCreate finish at once and then clears itself. Without a
 * sign-in item only the analytics events and receiver setup run, and onKeyDown consumes every key
 * so the back key does not close the screen.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.listen.api.AnalyticsTracker;
import app.playbar.MainPlayerActivity;

import com.bratebex.listen.model.SignInIncentiveItem;
import com.bauermedia.radioborders.R;

import instrument.util.GlideApp;

import java.util.Objects;

import instrument.options.ImageOptions;

public class LoginSkipActivity extends MainPlayerActivity {

    public SignInIncentiveItem signInItem = null;
    /**
     * One-shot: the next onCreate that sees it true resets it and finishes before any layout is
     * set.
     */
    public static boolean skipNextLaunch = false;
    /**
     * Stays 0 when there is no sign-in item, and that is the value sent in the login_skip_bucket
     * event.
     */
    public int skipsRemaining = 0;
    /**
     * Both this and a positive skipsRemaining are needed for the skip button to show.
     */
    public boolean showSkipButton = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Close straight away when this launch is to be skipped
        if (skipNextLaunch) {
            // Reset before finish so only one launch is skipped; the receiver is not registered on
            // this path, which onDestroy's try block tolerates.
            skipNextLaunch = false;
            finish();
            return;
        }

        setContentView(R.layout.activity_login_skip);

        // Returns before registering the receiver when the application is not initialised.
        if (app == null || !app.initialised)
            return;

        findViewById(R.id.root).setBackgroundColor(listenApp.getBackgroundColor());
        setTitle(listenApp.getLanguageString("access_login_page"));
        AnalyticsTracker.getInstance().trackScreen("/login/");
        signInItem = listenApp.initFeed.getSignInIncentiveItem();

        if(signInItem != null) {
            Objects.toString(listenApp.initFeed.getSignInIncentiveItem());

            ImageView imageView = (ImageView)findViewById(R.id.imgLogo);
            try {
                // Any exception while starting the load clears the image instead of stopping the
                // screen.
                GlideApp.with(activity)
                        .load(listenApp.getLogoUrl())
                        .transition(ImageOptions.defaultTransition())
                        .into(imageView);
            } catch(Exception e) {
                imageView.setImageBitmap(null);
            }

            // Load the background
            imageView = (ImageView)findViewById(R.id.imgBackground);
            try {
                GlideApp.with(activity)
                        .load(signInItem.getMobileImage())
                        .transition(ImageOptions.defaultTransition())
                        .into(imageView);

                // Alpha 00 makes this transparent black. The gradient runs top to bottom as
                // transparent, transparent, then the enabled button text colour with its centre at
                // half height, so the upper half stays clear and the lower half fades into that
                // colour. It is set as the image's foreground so it draws over the loaded picture.
                int color1 = Color.parseColor("#00" + "000000");
                int color3 = listenApp.getEnabledButtonTextColor();

                int[] colors = {color1,color1,color3};
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        colors);
                gd.setCornerRadius(0f);
                gd.setGradientCenter(0, 0.5f);

                imageView.setForeground(gd);

            } catch(Exception e) {
                imageView.setImageBitmap(null);
            }

            // Set the details of the benefits
            // Benefit 1
            String benefit_1 = signInItem.getBenefit1();
            // Each benefit row is shown only when its text is non-null and non-empty; otherwise
            // its layout is set to GONE so it takes no space.
            if(benefit_1 != null && !benefit_1.isEmpty()) {
                findViewById(R.id.lytLoginBenefit1).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txtLoginBenefit1)).setText(benefit_1);
            } else {
                findViewById(R.id.lytLoginBenefit1).setVisibility(View.GONE);
            }

            // Benefit 2
            String benefit_2 = signInItem.getBenefit2();
            if(benefit_2 != null && !benefit_2.isEmpty()) {
                findViewById(R.id.lytLoginBenefit2).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txtLoginBenefit2)).setText(benefit_2);
            } else {
                findViewById(R.id.lytLoginBenefit2).setVisibility(View.GONE);
            }

            // Benefit 3
            String benefit_3 = signInItem.getBenefit3();
            if(benefit_3 != null && !benefit_3.isEmpty()) {
                findViewById(R.id.lytLoginBenefit3).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txtLoginBenefit3)).setText(benefit_3);
            } else {
                findViewById(R.id.lytLoginBenefit3).setVisibility(View.GONE);
            }

            ((TextView)findViewById(R.id.txtWhy)).setText(listenApp.getLanguageString("login_why"));

            // Button - Login
            CardView btnLogin = (CardView)findViewById(R.id.btnLogin);
            btnLogin.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_enabled));
            ((TextView)btnLogin.findViewById(R.id.txtButtonTitle)).setTextColor(listenApp.getEnabledButtonTextColor());
            ((TextView)btnLogin.findViewById(R.id.txtButtonTitle)).setText(listenApp.getLanguageString("login_to_listen"));
            btnLogin.findViewById(R.id.lytButton).setOnClickListener(loginClickListener);

            // Button - Skip
            CardView btnSkip = (CardView)findViewById(R.id.btnSkip);
            // Worked example: 3 total skips and 1 used give 2 remaining; 3 used, or a total of 0
            // or less, give 0 and hide the button. A missing UsedSkips key counts as 0.
            int maxSkipsAllowed = signInItem.getTotalSkips();
            int skipsUsed = (app.preferences.hasKey("UsedSkips")  ? app.preferences.getInt("UsedSkips") : 0);
            skipsRemaining = (maxSkipsAllowed > 0 && skipsUsed < maxSkipsAllowed) ? (maxSkipsAllowed - skipsUsed) : 0;
            if(skipsRemaining > 0 && showSkipButton) {
                btnSkip.setVisibility(View.VISIBLE);
                btnSkip.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_disabled));
                // #COUNT# in the label is replaced by the remaining number, for example 2.
                String skipsLabel = listenApp.getLanguageString("login_skips_remaining").replace("#COUNT#", String.valueOf(skipsRemaining));
                ((TextView) btnSkip.findViewById(R.id.txtButtonTitle)).setTextColor(listenApp.getResources().getColor(R.color.white));
                ((TextView) btnSkip.findViewById(R.id.txtButtonTitle)).setText(skipsLabel);
                btnSkip.findViewById(R.id.lytButton).setOnClickListener(skipClickListener);
            }
            else {
                btnSkip.setVisibility(View.GONE);
            }

            // Button - Why
            LinearLayout btnWhy = (LinearLayout) findViewById(R.id.btnWhy);
            String signInWebUrl = signInItem.getWebUrl();
            // startsWith("http") accepts both http and https addresses; any other value, or null,
            // hides the button.
            if(signInWebUrl != null && signInWebUrl.startsWith("http")){
                btnWhy.setVisibility(View.VISIBLE);
                btnWhy.setOnClickListener(whyClickListener);
                ((TextView)findViewById(R.id.txtWhy)).setText(listenApp.getLanguageString("login_why"));
            }
            else {
                btnWhy.setVisibility(View.GONE);
            }
        }

        // Sent even when there is no sign-in item, with a skip bucket of 0 in that case.
        AnalyticsTracker.getInstance().trackEvent("login", "view_login_screen", null, 1);
        AnalyticsTracker.getInstance().trackEvent("login", "login_skip_bucket", null, skipsRemaining);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
        registerReceiver(clearStackReceiver, filter);
    }


    @Override
    public final void onDestroy() {
        try{
            // Wrapped because unregisterReceiver throws when onCreate finished early without
            // registering.
            unregisterReceiver(clearStackReceiver);
        }
        catch(Exception e){}
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // fromSettings is put before the incoming extras are copied, so a fromSettings value
            // passed to this screen replaces the true set here; all other extras pass through to
            // LoginActivity.
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("fromSettings", true);
            if(getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                intent.putExtras(extras);
            }
            startActivity(intent);
        }
    };

    public View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Counts this skip before leaving: for example 1 used becomes 2, which lowers
            // skipsRemaining the next time this screen opens.
            final int usedSkips = app.preferences.hasKey("UsedSkips") ? app.preferences.getInt("UsedSkips") : 0;
            app.preferences.putInt(usedSkips+1, "UsedSkips");
            app.preferences.commit();

            Intent intent = new Intent(activity, listenApp.getHomeActivityClass());

            if(getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                intent.putExtras(extras);
            }
            // Set after the copied extras, so skippedSession is true even if the incoming intent
            // carried another value.
            intent.putExtra("skippedSession", true);
            startActivity(intent);
        }
    };

    public View.OnClickListener whyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the item's incentive web URL in BrowserActivity; the why button only gets this
            // listener when getWebUrl() starts with http.
            Intent intent = new Intent(activity, BrowserActivity.class);
            intent.putExtra("url", signInItem.signInIncentiveWebUrl);
            startActivity(intent);
        }
    };

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key marks the event as handled, so neither the back key nor any
        // other key reaches the default handling.
        return true;
    }

    @Override
    public final void tintControls() {
    }
}
