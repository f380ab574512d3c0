/*
 * Runs the app's main screen. onCreate builds the toolbar and tab bar, shows at most one launch
 * prompt, registers for consent and opens the home tab, but holds any deep link until consentReady
 * runs. Each tab root is the single "root_fragment" back stack entry, and pages opened over it add
 * entries on top. A back stack count of one therefore means a tab root is showing, and the toolbar
 * returns to logo and main menu. Tab changes are pushed onto tabHistory so the back key can step
 * back through tabs before it exits. Logout, init, premium-status and episode feeds all report to
 * update.
 */
package com.bratebex.listen.controller.activity;

import app.solmelix.AlexaPromotionDialog;
import app.solmelix.BaseFragment;
import app.solmelix.BrandFragment;
import app.solmelix.BrandShowsFragment;
import app.solmelix.BrowserFragment;
import app.solmelix.HomeFragment2;
import app.solmelix.MigrationPromoDialog;
import app.solmelix.MoreStationsFragment;
import app.solmelix.MyListFragment;
import app.solmelix.PowerManagementSheet;
import app.solmelix.ProgressDialogFragment;
import app.solmelix.RateDialog;
import app.solmelix.SearchFragment;
import app.solmelix.SettingsFragment;
import app.solmelix.ShowSolmelixFragment;
import app.solmelix.ShowsFragment;
import app.solmelix.StationsFragment;
import app.solmelix.StationsFragment2;
import app.solmelix.BaseListFragment;

import app.lifecycle.Logger;

import app.listen.api.AlexaLinker;
import app.listen.api.AnalyticsTracker;
import app.listen.api.ApiUrls;
import app.listen.api.ConsentManager;
import app.listen.api.SerendipityManager;

import app.playbar.AudibleLaterRunnable;
import app.playbar.DelayedViewRunnable;
import app.playbar.GdprDismissListener;
import app.playbar.GdprInfoClickListener;
import app.playbar.GdprPostRunnable;
import app.playbar.MainPlayerActivity;
import app.playbar.ToastRunnable;

import feeds.DataFeed;

import instrument.util.GlideApp;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.transition.Fade;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AlexaPromotionManager;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.welredor.WelredorManager;
import com.bratebex.listen.model.SolmelixFeed;
import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.DeepLink;
import com.bratebex.listen.model.DeepLinkManager;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.PremiumStatusItem;
import com.bratebex.listen.model.RevenueCatManager;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SourcepointManager;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationManager;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bratebex.listen.model.migration.MigrationPromoManager;
import com.bratebex.listen.model.search.SearchPageManager;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.bauermedia.radioborders.R;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.OnDemandInfo;

import ui.AnimationCallback;
import ui.SwipeTouchListener;

import transitions.TransitionPair;

import instrument.options.ImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Stack;

/**
 * Hosts the five bottom tabs in lytContentFrame: 0 home, 1 stations, 2 shows, 3 my list, and any
 * other index settings. It routes deep links, reacts to logout, init, solmelix and premium-status
 * feeds, and receives consent callbacks.
 */
public class MainActivity extends MainPlayerActivity implements RateDialog.RateListener, ConsentManager.ConsentListener, SourcepointManager.SourcepointEventHandler
{

    /**
     * Bottom tab bar. Pages opened with hideBar set hide it, and closeFragmentOnTop and the back
     * key show it again.
     */
    public LinearLayout navMenu;
    public Toolbar toolbar;
    /**
     * Labels are filled in initMenuViews. tintControls gives the label and icon of currentTab the
     * primary colour and greys the rest.
     */
    public TextView homeTabText, stationsTabText, showsTabText, myListTabText, settingsTabText;
    public ImageView homeTabIcon, showsTabIcon, stationsTabIcon, myListTabIcon, settingsTabIcon;
    /**
     * Assigned only when onCreate runs with an initialised app, so it stays null otherwise;
     * onResume and setFragmentRoot check for that.
     */
    public FragmentManager fragmentManager2;
    /**
     * Starts at -1 so the first selectTab call always counts as a change. Indexes 0 to 3 pick a
     * tab and any other value is treated as settings.
     */
    public int currentTab = -1;
    /**
     * Holds the tabs the user selected, in order. The back key pops the top entry and reselects
     * the one below without recording it again, so history [0, 1, 3] becomes [0, 1] and shows
     * stations.
     */
    public Stack<Integer> tabHistory = new Stack<>();
    /**
     * Remember whether the consent banner and play bar hint are up, so they can be made visible
     * again after the back key or closeFragmentOnTop pops a page.
     */
    public boolean gdprConsentShown = false, playBarInfoShown = false;
    /**
     * Only dismissed here, in both logout outcomes, and only when something else has set it.
     */
    public ProgressDialogFragment loadingDialog;
    /**
     * Menu resource inflated by onCreateOptionsMenu. The toolbar update methods change it and then
     * call invalidateOptionsMenu to rebuild the menu.
     */
    public int menuResId = R.menu.main_menu;

    /**
     * Set at the end of onCreate and cleared by the first consentReady that follows, so the
     * startup deep link or autoplay runs once even though consentReady can run on every resume.
     */
    public boolean deepLinkPending = false;

    /**
     * Loads a show's episodes for episode deep links. handleDeepLink configures and starts it, and
     * update handles the result and removes this activity as an observer.
     */
    public SolmelixFeed solmelixFeed = new SolmelixFeed();

    /**
     * Static handle on the live activity, set once onCreate setup has run and cleared in
     * onDestroy.
     */
    public static MainActivity instance2 = null;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // All setup depends on the application being initialised; otherwise only the layout is set
        // and nothing is registered.
        if (app != null && app.initialised) {

            try {

                // A non-breaking space keeps the action bar title blank; the logo image and
                // txtToolbar carry the header instead.
                setTitle("\u00A0");
                fragmentManager2 = getSupportFragmentManager();
                initToolbar();
                // The tab views must exist before selectTab runs, because tintControls colours
                // them.
                initMenuViews();

                if (listenApp.currentStation != null) {
                    // consentReady sets this key on the first run, so the play bar hint appears on
                    // the next start with a station and is then removed so it shows only once.
                    if (app.preferences.hasKey("displayPlayBarInfo")) {
                        showPlayBarInfo();
                        app.preferences.removeKey("displayPlayBarInfo");
                        app.preferences.commit();
                    }
                }

                // firstRun is only written by consentReady, so the rating check starts on launches
                // after consent was first given.
                if (app.preferences.hasKey("firstRun")) {
                    checkRate2();
                }

                final String serendipityToastSegments = listenApp.config.getValue("all", "serendipityToastSegments");
                // Debug aid driven by config: the value "true", in any case, shows a toast with
                // the serendipity segment keys.
                if (serendipityToastSegments != null && serendipityToastSegments.equalsIgnoreCase("true")) {
                    Toast.makeText(MainActivity.this, "Norrilor Segments: " + SerendipityManager.getInstance().getNumericMetaKeys(), Toast.LENGTH_LONG).show();
                }

                // Show migration prompt
                if (!checkMigrationPromo() && !showPremiumPrompt()) {
                    // Only reached when neither the migration promo nor the premium prompt was
                    // shown. The Alexa promotion, if any, then takes the place of the battery
                    // check, so each launch shows at most one of the four prompts.
                    final AlexaPromotionManager.PromotionType alexaPromotionType
                        = AlexaPromotionManager.getInstance().showDialog();
                    boolean alexaPromotionVisible = false;
                    if (alexaPromotionType != AlexaPromotionManager.PromotionType.NONE) {
                        final AlexaPromotionDialog alexaPromotionDialog
                            = new AlexaPromotionDialog();
                        alexaPromotionDialog.promotionType = alexaPromotionType;
                        alexaPromotionDialog.show(getSupportFragmentManager(), "AlexaPromotionDialog");
                        alexaPromotionVisible = true;
                    }
                    // Check for battery optimisation exemption
                    if (!alexaPromotionVisible) {
                        checkBatteryOptimisation();
                    }
                }

                View button = findViewById(R.id.btnNowPlaying);
                if (button != null) {
                    // Swipe gestures on the now playing button: swiping up opens the now playing
                    // screen, and a tap only logs here.
                    button.setOnTouchListener(new SwipeTouchListener(this) {
                        final View v = button;

                        @Override
                        public void onPressDown(MotionEvent e) {
                            Logger.logVerbose("SWI onPressDown()");
                            // Passes the raw press to the button's own touch handling, so the
                            // button still reacts to the press while this listener watches for a
                            // swipe.
                            v.onTouchEvent(e);
                        }

                        @Override
                        public void onSingleTap() {
                            Logger.logVerbose("SWI onSingleTap()");
                        }

                        @Override
                        public void onSwipeUp() {
                            Logger.logVerbose("SWI onSwipeUp()");
                            // A null view is fine here because onNowPlayingButtonListener only
                            // passes it on to onClosePlayBarInfoButtonListener, which ignores it.
                            onNowPlayingButtonListener(null);
                        }

                    });
                }

                findViewById(R.id.btnNowPlaying).setContentDescription(listenApp.getLanguageString("access_playbar_button"));

            } catch (Exception e) {
                Logger.logVerbose("Exception: " + e.getMessage());
                app.initialised = false;
                finish();
            }

            updateNowPlaying();

            // Tells other screens listening for this action to clear themselves, leaving this
            // activity as the base of the task.
            Intent intent2 = new Intent();
            intent2.setAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
            sendBroadcast(intent2);

            // Disable feed debug logging
            DataFeed.setDebugLogging(false);

            instance2 = this;

            // The listener is set before update so that a consent result from the update call
            // reaches this activity.
            ConsentManager.getInstance().listener = this;
            ConsentManager.getInstance().update(false);

            // The subscription, bookmark and listening feeds need a signed-in user, so they are
            // started only when logged in.
            if (listenApp.isLoggedIn()) {
                SubscriptionsManager.getInstance().startSubscriptionsFeed();
                BookmarkManager.getInstance().startSubscriptionsFeed();
                ListeningManager.getInstance().startSubscriptionsFeed();
            }

            // Read from the launching intent; false when the extra is absent.
            listenApp.skippedSession 
                = (getIntent() != null && getIntent().getBooleanExtra("skippedSession", false));

            // Recorded, so home becomes the first entry in tabHistory and the back key stops at
            // it.
            selectTab(0, true);

            // The deep link is not handled here. consentReady picks it up once consent is settled.
            deepLinkPending = true;
        }

    }

    /**
     * Returns true when a migration promo was shown, either as a full-screen activity or as a
     * drawer dialog; this keeps the premium and Alexa prompts from showing on the same launch.
     */
    public boolean checkMigrationPromo() {
        boolean result = false;
        final MigrationPromoManager.PromotionType type
            = MigrationPromoManager.getInstance().showDialog();
        if (type == MigrationPromoManager.PromotionType.FULL_SCREEN) {
            result = true;
            // Analytics - migration promotion prompt (full screen)
            AnalyticsTracker.getInstance().trackEvent("migration",
                "promo_prompt_view", "", 0L);
            final Intent i = new Intent(activity, MigrationPromoActivity.class);
            startActivity(i);
        } else if (type == MigrationPromoManager.PromotionType.DRAWER) {
            result = true;
            // Analytics - migration promotion prompt (drawer)
            AnalyticsTracker.getInstance().trackEvent("migration",
                "promo_prompt_view", "", 0L);
            final MigrationPromoDialog notif = new MigrationPromoDialog();
            notif.show(getSupportFragmentManager(), "MigrationPromoDialog");
        }
        return result;
    }

    /**
     * Offers the power management sheet once per install, and only when the device is in power
     * save mode and the app is not exempt from battery optimisation. A missing config value counts
     * as enabled.
     */
    public void checkBatteryOptimisation() {
        // Check for battery optimisation exemption opportunity
        final String batteryOptimisationCheckEnabled
            = listenApp.config.getValue(ApiUrls.appCode, "enableBatteryOptimisationCheck");
        if (batteryOptimisationCheckEnabled == null
            || batteryOptimisationCheckEnabled.equalsIgnoreCase("true")) {
            if (!listenApp.preferences.getBoolean("BatteryOptimisationCheckDisplayed")) {
                final PowerManager powerMgr
                    = (PowerManager) getSystemService(POWER_SERVICE);
                if (powerMgr != null) {
                    final boolean isPowerSaveMode
                        = powerMgr.isPowerSaveMode();
                    final boolean isBatteryOptimisationIgnored
                        = powerMgr.isIgnoringBatteryOptimizations(
                        getPackageName());
                    if (isPowerSaveMode && !isBatteryOptimisationIgnored) {
                        final PowerManagementSheet power
                            = new PowerManagementSheet();
                        power.show(getSupportFragmentManager(),
                            "PowerManagementDialog");
                        // The flag is stored as soon as the sheet is shown, so the check is never
                        // repeated whatever the user chooses.
                        listenApp.preferences.putBoolean(
                            "BatteryOptimisationCheckDisplayed", true);
                        listenApp.preferences.commit();
                    }
                }
            }
        }
    }

    /**
     * Schedules the premium screen on every Nth app start for users who can buy premium but do not
     * have it. Returns true when it did, so the Alexa and battery prompts are skipped.
     */
    public boolean showPremiumPrompt() {
        boolean shown = false;
        if (listenApp.isPremiumEnabled() && !listenApp.isPremium()) {
            String premiumPromptDisplayKey = "premiumPromptFirstDisplay";
            // Signed-in users whose premium has lapsed use a separate interval key.
            if (listenApp.isPremiumEnabled()
                && (listenApp.isLoggedIn() && listenApp.initFeed.isUserPremiumLapsed())) {
                premiumPromptDisplayKey = "premiumPromptLapsedDisplay";
            }
            // The config value must be a whole number, or parseInt throws. A value of zero makes
            // the modulo below throw ArithmeticException. onCreate's catch handles either by
            // finishing.
            final int premiumPromptAppStartsDisplay = Integer.parseInt(listenApp.config.getValue("all", premiumPromptDisplayKey));
            final int appStarts = app.preferences.getInt("appStarts");
            // For example, an interval of 3 shows the prompt when appStarts is 3, 6, 9 and so on,
            // but not on 4 or 5.
            if ((appStarts % premiumPromptAppStartsDisplay) == 0) {
                // The premium screen opens after a 2000 ms delay rather than on top of the screen
                // while it is still being created.
                openPremiumAfterDelay(2000);
                // Analytics for 'premium pop up after onboarding'
                AnalyticsTracker.getInstance().trackEvent("premium_source","generic onboarding", null, 1L);
                shown = true;
            }
        }
        return shown;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Removes any pending run first so the monitor is never queued twice, then starts it again
        // 10 seconds later; onPause stops it.
        handler.removeCallbacks(memoryMonitor);
        handler.postDelayed(memoryMonitor, 10000);
        // Runs on every resume. When consent is already stored this ends in consentReady, which
        // the deepLinkPending flag keeps from repeating the startup work.
        checkGdprConsent();
        try {
            if (app != null && listenApp != null) {
                if (app.initialised) {

                    // Without a fragment manager, a count of 1 puts the toolbar in its tab-root
                    // state.
                    int count = 1;
                    if (fragmentManager2 != null) {
                        count = fragmentManager2.getBackStackEntryCount();
                    }
                    updateToolbarState(count);

                    // Refreshes purchase and premium state each time the screen returns. The
                    // premium status result arrives in update, which then refreshes the settings
                    // page and toolbar badge.
                    RevenueCatManager.getInstance().updatePurchaserInfo();

                    listenApp.initFeed.startPremiumStatusFeed(this);

                    // An Alexa auth code left by an earlier step is used to finish account linking
                    // once the user is back on this screen.
                    if (AlexaLinker.getInstance().authCode != null) {
                        AlexaLinker.getInstance().completeLink();
                    }

                }
            }
        } catch (Exception e) {}
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the memory monitor while the screen is not in front.
        handler.removeCallbacks(memoryMonitor);
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    public void onDestroy()
    {
        // Stops the feeds this screen started and detaches from the episode feed before the
        // instance goes away.
        if (listenApp != null) {
            listenApp.showsFeed.stopFeed();
            solmelixFeed.deleteObserver(this);
            solmelixFeed.stopFeed();
            instance2 = null;

            ConsentManager.getInstance().listener = null;

            // When the screen is closing without the user exiting and nothing is playing, or
            // on-demand audio is only paused, the app is marked uninitialised. Playback that is
            // still running keeps its state.
            if (!listenApp.exiting) {
                if (!listenApp.isLivePlaying() && (!listenApp.isOnDemandPlaying() || listenApp.isOnDemandPaused())) {
                    listenApp.initialised = false;
                }
            }
        }

        // Shuts the application down only if this is the last activity in the task, the user did
        // not exit with the back key, and stopOnExit is set.
        if (!((ListenMainApplication) MainApplication.instance).exiting) {
            if (isTaskRoot()) {
                if (((ListenMainApplication) MainApplication.instance).stopOnExit) {
                    ((ListenMainApplication) MainApplication.instance).shutdown();
                }
            }
        }

        ((ListenMainApplication) MainApplication.instance).exiting = false;

        super.onDestroy();
    }

    @Override
    public void tintControls()
    {
        // Colours the bottom tab bar so the tab at currentTab uses the primary colour and every
        // other tab is grey_555. Any exception, such as views that are not found, is swallowed.
        super.tintControls();

        // Navigation bar
        try {
            // Looks up the tab views on demand, in case this runs before onCreate has set them up.
            if (navMenu == null) {
                initMenuViews();
            }

            if (listenApp != null) {
                if (currentTab == 0) {
                    homeTabIcon.setColorFilter(listenApp.getPrimaryColor());
                    homeTabText.setTextColor(listenApp.getPrimaryColor());
                    stationsTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    stationsTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    showsTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    showsTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    myListTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    myListTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    settingsTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    settingsTabText.setTextColor(getResources().getColor(R.color.grey_555));
                } else if (currentTab == 1) {
                    stationsTabIcon.setColorFilter(listenApp.getPrimaryColor());
                    stationsTabText.setTextColor(listenApp.getPrimaryColor());
                    showsTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    showsTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    homeTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    homeTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    myListTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    myListTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    settingsTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    settingsTabText.setTextColor(getResources().getColor(R.color.grey_555));
                } else if (currentTab == 2) {
                    showsTabIcon.setColorFilter(listenApp.getPrimaryColor());
                    showsTabText.setTextColor(listenApp.getPrimaryColor());
                    homeTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    homeTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    stationsTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    stationsTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    myListTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    myListTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    settingsTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    settingsTabText.setTextColor(getResources().getColor(R.color.grey_555));
                } else if (currentTab == 3) {
                    myListTabIcon.setColorFilter(listenApp.getPrimaryColor());
                    myListTabText.setTextColor(listenApp.getPrimaryColor());
                    showsTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    showsTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    homeTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    homeTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    stationsTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    stationsTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    settingsTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    settingsTabText.setTextColor(getResources().getColor(R.color.grey_555));
                } else {
                    settingsTabIcon.setColorFilter(listenApp.getPrimaryColor());
                    settingsTabText.setTextColor(listenApp.getPrimaryColor());
                    showsTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    showsTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    myListTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    myListTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    homeTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    homeTabText.setTextColor(getResources().getColor(R.color.grey_555));
                    stationsTabIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    stationsTabText.setTextColor(getResources().getColor(R.color.grey_555));
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Shows the Cast introduction over the media route button when Chromecast is enabled and the
     * button is visible. Passing force=true skips the firstRun requirement; the play bar hint's
     * close button does this.
     */
    public void checkCastIntro2(boolean force)
    {
        Logger.logVerbose("CAST checkCastIntro()");
        if (force || app.preferences.hasKey("firstRun")) {
            Logger.logVerbose("CAST app.config.contains(\"castIntroDisplayed\") == false");
            final MenuItem mediaRouteMenuItem = toolbar.getMenu().findItem(R.id.media_route_menu_item);
            if (chromecastEnabled && mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible()) {
                Logger.logVerbose("CAST chromecastEnabled && mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible() == true");
                // setSingleTime asks the Cast framework to show this overlay only once, so calling
                // this again does not repeat it.
                new IntroductoryOverlay.Builder(this, mediaRouteMenuItem)
                    .setTitleText(listenApp.getLanguageString("main_cast_intro_info"))
                    .setOverlayColor(R.color.cast_intro_overlay)
                    .setSingleTime()
                    .build()
                    .show();
            }
        }
    }

    /**
     * Handles consent in one of two ways. When Sourcepoint is enabled, its message is loaded and
     * its callbacks take over. Otherwise the built-in banner is shown to signed-out users who have
     * not consented, and everyone else goes straight on to consentReady. Exceptions are swallowed.
     */
    public void checkGdprConsent()
    {
        try {
            if (listenApp != null) {
                if (SourcepointManager.getInstance().isEnabled()) {
                    SourcepointManager.getInstance().buildGDPRConsentLib(this);
                    SourcepointManager.getInstance().loadMessage();
                } else {
                    final LinearLayout gdprConsent = findViewById(R.id.lytGdprConsent);
                    // A signed-in user or a stored gdprConsent key counts as consent already
                    // given.
                    if (!listenApp.isLoggedIn() && !listenApp.preferences.hasKey("gdprConsent")) {
                        final TextView txtGdprConsent = gdprConsent.findViewById(R.id.txtGdprConsent);
                        txtGdprConsent.setText(Html.fromHtml(listenApp.getLanguageString("gdpr_consent_info")));
                        txtGdprConsent.setOnClickListener(new GdprInfoClickListener(this));
                        final Button dismiss = findViewById(R.id.btnGdprConsentDismiss);
                        dismiss.setText(listenApp.getLanguageString("gdpr_consent_dismiss"));
                        dismiss.setContentDescription(listenApp.getLanguageString("gdpr_consent_dismiss"));
                        dismiss.setOnClickListener(new GdprDismissListener(this, gdprConsent));
                        // Setting this flag lets back navigation show the banner again if a
                        // full-screen page hid it.
                        gdprConsentShown = true;
                        // The banner is animated from a posted runnable, after layout has run, so
                        // the view has a measured height to slide by.
                        gdprConsent.post(new GdprPostRunnable(this, 0, gdprConsent));
                    } else {
                        gdprConsent.setVisibility(View.GONE);
                        // Consent given on an earlier run (or by logging in): go on as a dismissal does.
                        consentReady();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Switches playback to the linked station. If the app groups stations into brands, it also
     * opens that station's brand page on top of the current tab. Exceptions are ignored, so an
     * unknown code leaves the screen as it was.
     */
    public void deepLinkPlayStation2(String stationCode)
    {
        Logger.logVerbose("DEEP deepLinkPlayStation(" + stationCode + ")");
        try {
            StationItem station = listenApp.initFeed.getStation(stationCode);
            changeStation(station, null);
            if (listenApp.hasBrands()) {
                String stationBrandCode = listenApp.stationBrands.getStationBrandCodeByStationCode(stationCode);
                if (stationBrandCode != null) {
                    Fragment fragment = BrandFragment.newInstance(stationBrandCode);
                    addFragmentOnTop(fragment, false);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Finds the show named by segment1. It tries a show code first, then the show of a station
     * with that code, then a show whose app URL matches. It opens the show page with a fade, or
     * shows a toast when nothing matches.
     */
    public void deepLinkShow2(DeepLink deepLink)
    {
        Logger.logVerbose("DEEP deepLinkShow(" + deepLink.toString() + ")");
        Logger.logVerbose("DEEP segment1: " + deepLink.segment1);
        ShowItem show = listenApp.showsFeed.getShowItem(deepLink.segment1);
        if (show == null) {
            StationListItem station = listenApp.stationListFeed.getStationListItem(deepLink.segment1);
            Logger.logVerbose("DEEP station: " + station);
            if (station != null) {
                show = listenApp.showsFeed.getShowItemByStationId(station.stationId);
            }
            if (show == null) {
                show = listenApp.showsFeed.getShowItemByAppUrl(deepLink.segment1);
            }
        }
        if (show != null) {
            Logger.logVerbose("DEEP show: " + show.toString());
            ShowSolmelixFragment fragment = ShowSolmelixFragment.newInstance();
            fragment.setShowItem(show);
            // firstLoad is set to false before the page is added.
            fragment.firstLoad = false;
            addFragmentOnTopWithFade(fragment, false);
        } else {
            String msg = listenApp.getLanguageString("show_search_error");
            runOnUiThread(new ToastRunnable(this, msg));
        }
    }

    /**
     * Sends a parsed deep link to a tab and, where the link names something, opens it on top. Most
     * cases clear the link in DeepLinkManager once handled. The episode case keeps it until the
     * feed result in update has read segment2 from it.
     */
    public void handleDeepLink(DeepLink deepLink)
    {
        deepLink.toString();

        // The tab is selected first in each case, so pages opened afterwards sit on that tab's
        // root.
        switch (deepLink.action) {
            case RADIO: {
                selectTab(1, true);
                if (deepLink.play) {
                    // A RADIO link only changes station when its play flag is set; otherwise it
                    // just opens the stations tab.
                    deepLinkPlayStation2(deepLink.segment1);
                }
                DeepLinkManager.getInstance().clearLink();
                break;
            }

            case STATION_CODE: {
                selectTab(0, true);
                deepLinkPlayStation2(deepLink.segment1);
                DeepLinkManager.getInstance().clearLink();
                break;
            }

            case BRAND: {
                selectTab(0, true);

                if (listenApp.hasBrands()) {
                    String brandCode = deepLink.segment1;
                    Fragment fragment = BrandFragment.newInstance(brandCode);
                    addFragmentOnTop(fragment, false);

                    // A second segment asks for the brand's shows page as well. It is pushed above
                    // the brand page, and its arguments list the stationId of every station in
                    // that brand.
                    if (deepLink.segment2 != null) {
                        ArrayList<StationListItem> stations = listenApp.stationBrands.getStationsByBrand(brandCode);
                        ArrayList<Integer> stationIds = new ArrayList<>();
                        for (StationListItem station : stations) {
                            stationIds.add(station.stationId);
                        }
                        fragment = new BrandShowsFragment();
                        Bundle args = new Bundle();
                        args.putString("stationBrandCode", brandCode);
                        args.putIntegerArrayList("brandStationIds", stationIds);
                        fragment.setArguments(args);
                        addFragmentOnTop(fragment, false);
                    }
                }

                DeepLinkManager.getInstance().clearLink();

                break;
            }

            // HOME and NONE both land on the home tab.
            case HOME:
            case NONE: {
                selectTab(0, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            }

            case STATIONS: {
                selectTab(1, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            }

            // MY_LIST and QUEUE both open tab 3.
            case MY_LIST:
            case QUEUE: {
                selectTab(3, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            }

            case LISTEN_AGAIN:
            case BOX_SET:
            case PODCAST: {
                // Without segment2 the link names a show. It goes to the Shows tab and also opens
                // the show page unless segment1 is just the host, meaning a link to the section
                // itself. With segment2 it names an episode, handled through solmelixFeed.
                if (deepLink.segment2 == null) {
                    selectTab(2, true);
                    // A link such as one whose only segment is its host opens just the Shows tab.
                    // Any other segment1 opens that show's page.
                    if (!deepLink.segment1.equals(deepLink.getHost())) {
                        deepLinkShow2(deepLink);
                    }
                    DeepLinkManager.getInstance().clearLink();
                } else {
                    // Only when no tab has been selected yet does this open the home tab and the
                    // show page, to sit under the episode.
                    if (currentTab == -1) {
                        selectTab(0, true);
                        deepLinkShow2(deepLink);
                    }
                    Logger.logVerbose("DEEP deepLinkEpisode(" + deepLink.toString() + ")");
                    // Same three-step show lookup as deepLinkShow2: show code, then station code,
                    // then app URL.
                    ShowItem show = listenApp.showsFeed.getShowItem(deepLink.segment1);
                    if (show == null) {
                        StationListItem station = listenApp.stationListFeed.getStationListItem(deepLink.segment1);
                        if (station != null) {
                            show = listenApp.showsFeed.getShowItemByStationId(station.stationId);
                        }
                        if (show == null) {
                            show = listenApp.showsFeed.getShowItemByAppUrl(deepLink.segment1);
                        }
                    }
                    if (show != null) {
                        Logger.logVerbose("DEEP startFeed()");
                        solmelixFeed.setShow(show);
                        // The feed is stopped before its show, interval, error limit and URL are
                        // changed, and started again only after this activity is its observer. The
                        // episode lookup then happens in update.
                        solmelixFeed.stopFeed();
                        solmelixFeed.setUpdateInterval(-1);
                        solmelixFeed.setMaxLoadErrors(0);
                        solmelixFeed.setUrl(ApiUrls.getItemSolmelixUrl(show));
                        Logger.logVerbose("DEEP solmelixUrl: " + ApiUrls.getItemSolmelixUrl(show));
                        solmelixFeed.addObserver(this);
                        solmelixFeed.startFeed();
                    } else {
                        String msg = listenApp.getLanguageString("show_search_error");
                        runOnUiThread(new ToastRunnable(this, msg));
                    }
                }
                break;
            }

            case PREMIUM: {
                selectTab(0, true);
                // The premium screen opens only when premium is offered in this app, but the home
                // tab is selected either way.
                if (listenApp.isPremiumEnabled()) {
                    openPremiumAfterDelay(2000);
                }
                DeepLinkManager.getInstance().clearLink();
                break;
            }

            case EVENT: {
                // segment1 holds the video event id. An unknown or expired event only shows a
                // toast.
                final String eventId = deepLink.segment1;
                final VideoEventItem event = VideoManager.getInstance().getEvent(eventId);
                // If event is active
                if (event != null && !event.isExpired()) {
                    event.toString();
                    // The event goes straight to the player only when the second segment is
                    // "play", the event is live, and login is not required or the user is signed
                    // in. Otherwise the event's own screen opens.
                    if (deepLink.segment2 != null && deepLink.segment2.equals("play")
                        && event.isLive()
                        && (!event.isLoginRequired || listenApp.isLoggedIn())) {
                        Intent i = new Intent(activity, VideoPlayerActivity.class);
                        i.putExtra("videoEventItem",
                            (VideoEventItem) event);
                        startActivity(i);
                    } else {
                        final Intent intent = new Intent(this, VideoEventActivity.class);
                        intent.putExtra("videoEventItem", event);
                        startActivity(intent);
                    }
                } else { // If event is not active
                    Toast.makeText(this, listenApp.getLanguageString("video_event_expired"), Toast.LENGTH_LONG).show();
                }
                selectTab(0, true);
                break;
            }

            case WEB: {
                selectTab(0, true);
                String url = deepLink.getUrl();
                // Only URLs starting with "http" are opened, which covers https too. The browser
                // page hides the tab bar.
                if (url != null && url.startsWith("http")) {
                    BrowserFragment fragment = BrowserFragment.newInstance();
                    fragment.url = url;
                    fragment.title = "";
                    addFragmentOnTopWithFade(fragment, true);
                }
                DeepLinkManager.getInstance().clearLink();
                break;
            }

            case LOGIN: {
                selectTab(0, true);
                String url = deepLink.getUrl();
                if (url != null && url.startsWith("http")) {
                    // The stored "userIdv9" key is treated as being signed in, and the page opens
                    // straight away.
                    if (listenApp.preferences.hasKey("userIdv9")) {
                        Logger.logVerbose("AUTH User logged in, so go straight to the web page");
                        BrowserFragment fragment = BrowserFragment.newInstance();
                        fragment.url = url;
                        fragment.title = "";
                        addFragmentOnTopWithFade(fragment, true);
                    } else {
                        Logger.logVerbose("AUTH User not logged in, so log in first and then redirect to web page");
                        // The URL is kept on the application and the login screen starts with
                        // request code 1234. onActivityResult opens the page once the user has
                        // signed in.
                        listenApp.loginRedirectUrl = url;
                        final Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("fromSettings", true);
                        startActivityForResult(intent, 1234);
                    }
                }
                DeepLinkManager.getInstance().clearLink();
                break;
            }

            case SHOWS: {
                selectTab(2, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            }

            case SETTINGS: {
                selectTab(4, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            }

            case ALEXA_FLOW: {
                // A link status of 0 ends the case here: no tab change and nothing opened.
                if (AlexaLinker.getInstance().linkStatus == 0) {
                    break;
                }
                // Signed-in users go straight to the Alexa linking flow. Others sign in first,
                // with a reason text, using the same 1234 login request code that onActivityResult
                // handles.
                if (listenApp.isLoggedIn()) {
                    startActivity(AlexaLinker.getInstance().createLinkIntent(this));
                } else {
                    final Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("fromSettings", true);
                    intent.putExtra(
                        "alexaReasonText",
                        listenApp
                            .getLanguageString("alexa_user_login_reason_message"));
                    startActivityForResult(intent,
                        1234);
                }
                selectTab(0, true);
                break;
            }

            default: {
                break;
            }
        }

    }

    /**
     * Finds the tab labels and icons, applies localised text and accessibility descriptions, and
     * hides tabs that need show data. Must run before tintControls uses these fields.
     */
    public void initMenuViews()
    {

        // navigation menu
        navMenu = findViewById(R.id.navMenu);
        homeTabText = navMenu.findViewById(R.id.txtMenuHome);
        homeTabText.setText(listenApp.getLanguageString("main_navbar_home"));
        homeTabText.setContentDescription(listenApp.getAccessibilityString("access_home_tab", "access_suffix_tab"));
        stationsTabText = navMenu.findViewById(R.id.txtMenuStations);
        stationsTabText.setText(listenApp.getLanguageString("main_navbar_stations"));
        stationsTabText.setContentDescription(listenApp.getAccessibilityString("access_stations_tab", "access_suffix_tab"));
        showsTabText = navMenu.findViewById(R.id.txtMenuShows);
        showsTabText.setText(listenApp.getLanguageString("main_navbar_shows"));
        showsTabText.setContentDescription(listenApp.getAccessibilityString("access_shows_tab", "access_suffix_tab"));
        myListTabText = navMenu.findViewById(R.id.txtMenuLater);
        myListTabText.setText(listenApp.getLanguageString("main_navbar_my_list"));
        myListTabText.setContentDescription(listenApp.getAccessibilityString("access_my_list_tab", "access_suffix_tab"));
        settingsTabText = navMenu.findViewById(R.id.txtMenuSettings);
        settingsTabText.setText(listenApp.getLanguageString("settings_settings_title"));
        settingsTabText.setContentDescription(listenApp.getAccessibilityString("access_settings_tab", "access_suffix_tab"));
        homeTabIcon = navMenu.findViewById(R.id.imgMenuHome);
        stationsTabIcon = navMenu.findViewById(R.id.imgMenuStations);
        showsTabIcon = navMenu.findViewById(R.id.imgMenuShows);
        myListTabIcon = navMenu.findViewById(R.id.imgMenuLater);
        settingsTabIcon = navMenu.findViewById(R.id.imgMenuSettings);

        // Without shows, the Shows and My List tabs are hidden. A weight sum of 3 lets the three
        // tabs left fill the bar.
        if (!listenApp.showsFeed.hasShows()) {
            navMenu.findViewById(R.id.lytMenuLater).setVisibility(View.GONE);
            navMenu.findViewById(R.id.lytMenuShows).setVisibility(View.GONE);
            navMenu.setWeightSum(3);
        }

    }

    /**
     * Colours the toolbar with the app's primary colour, makes it the action bar, and loads the
     * logo with Glide's default transition.
     */
    public void initToolbar()
    {

        // toolbar
        toolbar = findViewById(R.id.tlbMain);
        toolbar.setBackgroundColor(listenApp.getPrimaryColor());
        setSupportActionBar(toolbar);

        final ImageView logo = findViewById(R.id.imgToolbar);
        GlideApp.with(this).load(listenApp.getLogoUrl()).transition(ImageOptions.defaultTransition()).into(logo);

    }

    /**
     * Replaces the content frame with the fragment and records it on the back stack under its
     * class name, above the tab root. The fragment must be a BaseFragment, or the cast below
     * throws. Nothing happens once the activity is destroyed.
     */
    public void addFragmentOnTop(Fragment fragment, boolean hideBar)
    {
        Logger.logVerbose("FRA addFragmentOnTop(" + fragment.getClass().getSimpleName() + ")");
        if (isDestroyed()) {
            return;
        }
        // hideBar hides the tab bar for full-screen pages. closeFragmentOnTop and the back key
        // make it visible again.
        if (hideBar) {
            navMenu.setVisibility(View.GONE);
        }
        final FragmentTransaction fragmentTransaction = fragmentManager2.beginTransaction();
        fragmentTransaction.replace(R.id.lytContentFrame, fragment, null);
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        BaseFragment fragmentLocal = (BaseFragment) fragment;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        updateToolbarForFragment(fragmentLocal);
    }

    /**
     * Adds the fragment over the current one with a 300 ms fade instead of replacing it, so the
     * page underneath stays in place. It uses commitAllowingStateLoss, so it can be called after
     * the state has been saved without throwing.
     */
    public void addFragmentOnTopWithFade(BaseFragment fragment, boolean hideBar)
    {
        Logger.logVerbose("FRA addFragmentOnTopWithFade(" + fragment.getClass().getSimpleName() + ")");
        if (isDestroyed()) {
            return;
        }
        if (hideBar) {
            navMenu.setVisibility(View.GONE);
        }
        FragmentTransaction fragmentTransaction = fragmentManager2.beginTransaction();
        final Fade fade = new Fade();
        fade.setDuration(300);
        fragment.setEnterTransition(fade);
        fragmentTransaction.add(R.id.lytContentFrame, fragment, null);
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
        final ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        updateToolbarForFragment(fragment);
    }

    /**
     * Closes the top page from the toolbar's Up button. It shows the tab bar and any banners that
     * are still active again, and pops one entry only when something sits above the tab root.
     */
    public void closeFragmentOnTop()
    {
        Logger.logVerbose("FRA closeFragmentOnTop()");

        navMenu.setVisibility(View.VISIBLE);

        if (playBarInfoShown) {
            findViewById(R.id.lytPlayBarInfo).setVisibility(View.VISIBLE);
        }

        if (gdprConsentShown) {
            findViewById(R.id.lytGdprConsent).setVisibility(View.VISIBLE);
        }

        Logger.logVerbose("FRA fragmentManager.getBackStackEntryCount(): " + fragmentManager2.getBackStackEntryCount());
        // The root_fragment entry counts as one, so a count of 1 or 0 leaves the tab root in
        // place.
        if (fragmentManager2.getBackStackEntryCount() > 1) {
            fragmentManager2.popBackStackImmediate();
        }
        Logger.logVerbose("FRA fragmentManager.getBackStackEntryCount(): " + fragmentManager2.getBackStackEntryCount());
        updateToolbarState(fragmentManager2.getBackStackEntryCount());
    }

    // Pops everything above the tab root, or scrolls the tab to the top when already at its root
    public void popBackOrScrollTop()
    {
        try {
            // Each pop runs immediately, so the count is fresh on every pass and the loop stops
            // with only the root entry left.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                while (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStackImmediate();
                }
            } else {
                scrollToTop(currentTab);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls the root list of the given tab back to the top through that fragment's static
     * instance. When the instance is null, getClass throws and the empty catch turns the call into
     * a no-op. Tab 3 only logs.
     */
    public void scrollToTop(int tab)
    {
        try {
            if (tab == 0) {
                final HomeFragment2 fragment = HomeFragment2.instance;
                fragment.getClass();
                Logger.logVerbose("SCR scrollToTop()");
                fragment.scrollToTop(fragment.recyclerView);
            } else if (tab == 1) {
                final StationsFragment2 fragment = StationsFragment2.instance;
                fragment.getClass();
                Logger.logVerbose("SCR scrollToTop()");
                fragment.scrollToTop(fragment.recyclerView);
            } else if (tab == 2) {
                final ShowsFragment fragment = ShowsFragment.instance;
                fragment.getClass();
                Logger.logVerbose("SCR scrollToTop()");
                fragment.scrollToTop(fragment.recyclerView);
            } else if (tab == 3) {
                final MyListFragment fragment = MyListFragment.instance;
                if (fragment != null) {
                    Logger.logVerbose("SCR scrollToTop()");
                }
            } else {
                final SettingsFragment fragment = SettingsFragment.instance;
                fragment.getClass();
                Logger.logVerbose("SCR scrollToTop()");
                // Settings has no recycler view, so its nested scroll view is scrolled smoothly to
                // the origin instead.
                final NestedScrollView scrollView = fragment.rootView.findViewById(R.id.scrSettings);
                scrollView.smoothScrollTo(0, 0);
            }
        } catch (Exception e) {
        }
    }

    // Navigation bar callbacks
    public void selectTab(int tab, boolean record)
    {
        // Shows a tab's root fragment, records it when record is true, colours the tab bar, and
        // sends analytics and an accessibility announcement. Choosing the tab already shown pops
        // back to its root or scrolls it to the top instead.
        try {
            if (currentTab != tab) {
                boolean animateForward = false;
                // Going to a lower index animates the other way. For example, going from tab 3 to
                // tab 1 sets animateForward, so setFragmentRoot uses the left slide animations.
                if (currentTab > tab) {
                    animateForward = true;
                }
                // currentTab must be updated before tintControls, which reads it to decide which
                // tab to highlight.
                currentTab = tab;
                if (record) {
                    tabHistory.add(tab);
                }
                tintControls();

                if (tab == 0) {
                    HomeFragment2 fragment = new HomeFragment2();
                    fragment.setArguments(new Bundle());
                    setFragmentRoot(fragment, tab, animateForward);
                    AnalyticsTracker.getInstance().trackEvent(
                        "menu", "tab", "home", 0L);
                    AnalyticsTracker.getInstance().trackScreen("/home/");
                    listenApp.announcePage(listenApp.getLanguageString("access_home_page"));
                } else if (tab == 1) {
                    StationsFragment2 fragment = new StationsFragment2();
                    fragment.setArguments(new Bundle());
                    setFragmentRoot(fragment, tab, animateForward);
                    AnalyticsTracker.getInstance().trackEvent(
                        "menu", "tab", "stations", 0L);
                    AnalyticsTracker.getInstance().trackScreen("/stations/");
                    listenApp.announcePage(listenApp.getLanguageString("access_all_stations_page"));
                } else if (tab == 2) {
                    ShowsFragment fragment = new ShowsFragment();
                    fragment.setArguments(new Bundle());
                    setFragmentRoot(fragment, tab, animateForward);
                    AnalyticsTracker.getInstance().trackEvent(
                        "menu", "tab", "shows", 0L);
                    AnalyticsTracker.getInstance().trackScreen("/shows/");
                    listenApp.announcePage(listenApp.getLanguageString("access_shows_page"));
                } else if (tab == 3) {
                    MyListFragment fragment = new MyListFragment();
                    fragment.setArguments(new Bundle());
                    setFragmentRoot(fragment, tab, animateForward);
                    AnalyticsTracker.getInstance().trackEvent(
                        "menu", "tab", "later", 0L);
                    AnalyticsTracker.getInstance().trackScreen("/queue/");
                    listenApp.announcePage(listenApp.getLanguageString("access_my_list_page"));
                } else {
                    SettingsFragment fragment = new SettingsFragment();
                    fragment.setArguments(new Bundle());
                    setFragmentRoot(fragment, tab, animateForward);
                    AnalyticsTracker.getInstance().trackEvent(
                        "menu", "tab", "settings", 0L);
                    AnalyticsTracker.getInstance().trackScreen("/settings/");
                    listenApp.announcePage(listenApp.getLanguageString("access_settings_page"));
                }
            } else {
                popBackOrScrollTop();
            }
            // Always leaves the toolbar in its tab-root state, even after the same-tab branch
            // popped pages.
            updateToolbarState(1);
        } catch (Exception e) {
        }
    }

    public void onHomeButtonListener(View view)
    {
        selectTab(0, true);
    }

    public void onStationsButtonListener(View view)
    {
        selectTab(1, true);
    }

    public void onShowsButtonListener(View view)
    {
        selectTab(2, true);
    }

    public void onLaterButtonListener(View view)
    {
        selectTab(3, true);
    }

    public void onSettingsButtonListener(View view)
    {
        selectTab(4, true);
    }

    /**
     * Closing the play bar hint also forces the Cast introduction, which the hint would otherwise
     * have covered.
     */
    public void onClosePlayBarInfoButtonListener(View view)
    {
        findViewById(R.id.lytPlayBarInfo).setVisibility(View.GONE);
        playBarInfoShown = false;
        checkCastIntro2(true);
    }

    public void onRateButtonListener(View view)
    {
        listenApp.rateApp(activity);
    }

    @SuppressWarnings("unchecked")
    public void onNowPlayingButtonListener(View view)
    {
        Logger.logVerbose("SWI onNowPlayingButtonListener()");
        // While the play bar hint is visible, the first press on the play bar closes the hint
        // instead of opening now playing.
        if (findViewById(R.id.lytPlayBarInfo).getVisibility() == View.VISIBLE) {
            onClosePlayBarInfoButtonListener(view);
        } else {
            final Intent i = new Intent(this, NowPlayingActivity.class);
            // The transition list is empty, so the array of view pairs has length zero and the
            // scene transition runs with no shared elements.
            final List<TransitionPair> pairs = new ArrayList<>();

            final TransitionPair[] transitionPairs = pairs.toArray(new TransitionPair[pairs.size()]);
            Pair<View, String>[] pairArray = null;
            if (transitionPairs != null) {
                pairArray = new Pair[transitionPairs.length];
                for (int index = 0; index < transitionPairs.length; index++) {
                    final TransitionPair transitionPair = transitionPairs[index];
                    pairArray[index] = Pair.create((View) transitionPair.first, (String) transitionPair.second);
                }
            }
            final ActivityOptions options = (ActivityOptions.makeSceneTransitionAnimation(this, pairArray));
            i.putExtra("bad_transition", true);

            // Request code 1238 lets onActivityResult handle a tab or show page asked for by the
            // now playing screen.
            startActivityForResult(i, 1238, options.toBundle());
        }
    }

    /**
     * Sets up the toolbar for a page above a tab root. It shows the Up arrow, hides the logo and
     * premium badge, picks the menu and background colour by the page's exact class, and sets a
     * brand title for brand pages.
     */
    public void updateToolbarForFragment(Fragment fragment)
    {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.imgToolbar).setVisibility(View.GONE);
        findViewById(R.id.imgPremium).setVisibility(View.GONE);

        // The class must match exactly, so a subclass of these fragments gets the main menu.
        if (fragment.getClass().equals(BrowserFragment.class)) {
            menuResId = R.menu.browser_menu;
        } else if (fragment.getClass().equals(SearchFragment.class)) {
            menuResId = R.menu.search_menu;
        } else {
            menuResId = R.menu.main_menu;
        }

        if (fragment.getClass().equals(BaseListFragment.class)
            || fragment.getClass().equals(StationsFragment.class)
            || fragment.getClass().equals(MoreStationsFragment.class)) {
            // The station list pages use a separate toolbar colour, and every other page uses the
            // primary colour.
            toolbar.setBackgroundColor(getResources().getColor(R.color.more_stations_toolbar));
        } else {
            toolbar.setBackgroundColor(listenApp.getPrimaryColor());
        }

        if (fragment.getClass().equals(BrandShowsFragment.class)) {
            TextView txtToolbar = toolbar.findViewById(R.id.txtToolbar);
            // For example, with brandName "X" the title reads "X" followed by a space and the
            // localised home_shows_button text. The default brand name is used while brandName is
            // null.
            txtToolbar.setText(
                (listenApp.brandName == null ? listenApp.getDefaultBrandName()
                    : listenApp.brandName)
                    + " "
                    + listenApp
                    .getLanguageString(
                        "home_shows_button"));
        } else if (fragment.getClass().equals(BrandFragment.class)) {
            TextView txtToolbar = toolbar.findViewById(R.id.txtToolbar);
            txtToolbar.setText((listenApp.brandName == null ? listenApp.getDefaultBrandName() : listenApp.brandName));
        }

        // Makes the framework call onCreateOptionsMenu again, which inflates the menuResId chosen
        // above.
        invalidateOptionsMenu();

    }

    /**
     * Updates the toolbar for a back stack depth. More than one entry means a page is open, so the
     * toolbar is set up for the fragment now in the content frame. Otherwise it returns to the
     * tab-root look: no Up arrow, logo shown, premium badge only for premium users, no title, and
     * the primary colour.
     */
    public void updateToolbarState(final int back_stack_entry_count)
    {
        if (back_stack_entry_count > 1) {

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);
            if (fragment != null) {
                updateToolbarForFragment(fragment);
            }

        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            menuResId = R.menu.main_menu;
            findViewById(R.id.imgToolbar).setVisibility(View.VISIBLE);
            findViewById(R.id.imgPremium).setVisibility(listenApp.isPremium() ? View.VISIBLE : View.GONE);

            final TextView txtToolbar = toolbar.findViewById(R.id.txtToolbar);
            txtToolbar.setText(null);

            toolbar.setBackgroundColor(listenApp.getPrimaryColor());

            invalidateOptionsMenu();
        }

    }

    // GDPR Consent
    public void showGdprConsent(View view)
    {
        Logger.logVerbose("GDPR showGdprConsent()");
        // The banner starts one view height above its place and slides into position over 500 ms.
        // fillAfter keeps it at the end position once the animation finishes.
        Animation slideDown = new TranslateAnimation(0, 0, -view.getHeight(), 0);
        slideDown.setDuration(500);
        slideDown.setFillAfter(true);
        // The visibility change is posted for the same 500 ms as the slide.
        new Handler().postDelayed(new DelayedViewRunnable(view, View.VISIBLE), 500);
        view.startAnimation(slideDown);
    }

    public void hideGdprConsent(View view)
    {
        // The view is made visible first so the upward slide is drawn. HideAnimationListener
        // handles the view when the slide ends.
        view.setVisibility(View.VISIBLE);
        final TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -view.getHeight());
        anim.setDuration(500);
        anim.setAnimationListener(new HideAnimationListener(view));
        view.startAnimation(anim);
    }

    // Callbacks
    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Logger.logVerbose("onKeyDown()");
        // Back runs in three stages: pop a page above the tab root, else go back to the previous
        // tab in tabHistory, else exit. In all three cases the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navMenu.setVisibility(View.VISIBLE);
            final ShowSolmelixFragment fragment = ShowSolmelixFragment.instance;
            if (fragment != null) {
                try {
                    // Before any pop, a show page that is still open has its header image and
                    // premium badge shown again and its list hidden. Any failure while doing this
                    // is ignored.
                    fragment.showImage.setVisibility(View.VISIBLE);
                    fragment.premiumImage.setVisibility(fragment.show.isPremiumOnly ? View.VISIBLE : View.INVISIBLE);
                    fragment.recyclerView.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
            }
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStackImmediate();
                if (playBarInfoShown) {
                    findViewById(R.id.lytPlayBarInfo).setVisibility(View.VISIBLE);
                }
                if (gdprConsentShown) {
                    findViewById(R.id.lytGdprConsent).setVisibility(View.VISIBLE);
                }
                updateToolbarState(getSupportFragmentManager().getBackStackEntryCount());
            } else if (tabHistory.size() > 1) {
                tabHistory.pop();
                // record=false keeps the tab that was reselected from being pushed onto tabHistory
                // a second time.
                selectTab(tabHistory.peek(), false);
                if (playBarInfoShown) {
                    findViewById(R.id.lytPlayBarInfo).setVisibility(View.VISIBLE);
                }
                if (gdprConsentShown) {
                    findViewById(R.id.lytGdprConsent).setVisibility(View.VISIBLE);
                }
            } else {
                ((ListenMainApplication) MainApplication.instance).exiting = true;
                LoginSkipActivity.skipNextLaunch = true;
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        Logger.logVerbose("CC onCreateOptionsMenu()");
        // The menu is rebuilt from scratch on each invalidate, so switching menuResId never leaves
        // items from the previous menu behind.
        menu.clear();
        getMenuInflater().inflate(menuResId, menu);
        setUpChromecastMenu(menu);
        checkCastIntro2(false);
        final MenuItem searchItem = menu.findItem(R.id.menSearch);
        if (searchItem != null) {
            // The search item appears only when search is enabled; menus without menSearch skip
            // this.
            searchItem.setVisible(SearchPageManager.getInstance().isEnabled());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int id = item.getItemId();
        // The Up arrow closes the top page.
        if (id == android.R.id.home) {
            closeFragmentOnTop();
            return true;
        }
        if (id == R.id.menSearch) {
            final SearchFragment searchFragment = new SearchFragment();
            searchFragment.setArguments(new Bundle());
            addFragmentOnTopWithFade(searchFragment, true);
            AnalyticsTracker.getInstance().trackEvent(
                "Search", "Click", "AppTopMenuSearchBox", 0L);
            return true;
        }
        // Opens the page currently shown in the browser page in an external app. Any failure to
        // parse or start it is ignored.
        if (id == R.id.menOpenExternal) {
            try {
                final Intent opener
                    = new Intent(Intent.ACTION_VIEW, Uri.parse(BrowserFragment.currentUrl));
                startActivity(opener);
            } catch (Exception ignored) {
            }
            return true;
        }
        // Other items go to the parent, but this method returns true whatever the parent returns.
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logVerbose("LOG onActivityResult(" + requestCode + ", " + resultCode + ")");


        if (listenApp != null) {
            // Returning from any child screen can change sign-in state, so the consent check runs
            // again.
            checkGdprConsent();
        }

        // Login result: a station held back until sign-in is played first. Only when there is none
        // does a stored login redirect URL open in the browser page, after which the URL is
        // cleared.
        if (requestCode == 1234) {
            if (listenApp.isLoggedIn()) {
                if (listenApp.pendingStation != null) {
                    changeStation(listenApp.pendingStation, null);
                    listenApp.pendingStation = null;
                } else {
                    Logger.logVerbose("AUTH requestCode == LOGIN_ACTIVITY_ID");
                    final String loginUrl = listenApp.loginRedirectUrl;
                    if (loginUrl != null) {
                        final BrowserFragment fragment = BrowserFragment.newInstance();
                        fragment.url = loginUrl;
                        fragment.title = "";
                        addFragmentOnTopWithFade(fragment, true);
                        listenApp.loginRedirectUrl = null;
                    }
                }
            }
        } else if (requestCode == 1238) {
            Logger.logVerbose("MOR requestCode == NOW_PLAYING_ACTIVITY_ID");
            if (data != null) {
                // The now playing screen sends back a page and, optionally, a show name.
                // ShowPageRunnable runs on a new thread with them. Since -1 was already ruled out,
                // the default of 2 on the next read is never used.
                if (data.getIntExtra("page", -1) != -1) {
                    final int page = data.getIntExtra("page", 2);
                    final String show = data.getStringExtra("show");
                    new Thread(
                        new ShowPageRunnable(this, show, page)).start();
                }
            }
        }
    }

    @Override
    public void onNewIntent(final Intent intent)
    {
        Logger.logVerbose("DEEP onNewIntent()");
        super.onNewIntent(intent);
        // Posted to the main looper so it runs after onNewIntent and the current message have
        // finished.
        new Handler().post(new Runnable() {
            @Override
            public void run()
            {
                final Bundle extras = intent.getExtras();
                // A link already parsed by DeepLinkManager takes priority over notification
                // extras.
                if (DeepLinkManager.getInstance().hasLink()) {
                    handleDeepLink(DeepLinkManager.getInstance().getDeepLink());
                } else if (extras != null) {
                    Logger.logVerbose("DEEP extras: " + extras.toString());
                    // Notifications carry the target as "url" or, failing that, "app_url". It is
                    // parsed into DeepLinkManager before being handled like any other link.
                    if (intent.hasExtra("url") || intent.hasExtra("app_url")) {
                        Logger.logVerbose("DEEP Starting from intent (Notification)");
                        String url = intent.getStringExtra("url");
                        if (url == null) {
                            url = intent.getStringExtra("app_url");
                        }
                        Logger.logVerbose("DEEP url: " + url);
                        DeepLinkManager.getInstance().setLink(Uri.parse(url));
                        handleDeepLink(DeepLinkManager.getInstance().getDeepLink());
                    }
                }
            }
        });
    }

    /**
     * Receives results from several feeds, compares the observable by identity, and handles each
     * one. Whatever the source, it finishes by refreshing the settings page's account and premium
     * sections and the toolbar on the UI thread.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        if (app != null && listenApp != null) {
            if (observable == listenApp.logoutFeed) {
                // The logout feed is one-shot: it is stopped and detached, and the stored
                // authorisation header and its expiry are removed before the result is looked at.
                listenApp.logoutFeed.stopFeed();
                listenApp.logoutFeed.deleteObservers();
                listenApp.preferences.removeKey("xAuthorization");
                listenApp.preferences.removeKey("xAuthorizationExpiry");
                listenApp.preferences.commit();
                if (listenApp.logoutFeed.error) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            Toast.makeText(activity, listenApp.logoutFeed.popupMessage, Toast.LENGTH_SHORT).show();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                } else if (listenApp.logoutFeed.loggedOut) {
                    // After a successful logout the user's subscriptions and bookmarks are cleared
                    // straight away. The UI work runs on the main thread below.
                    SubscriptionsManager.getInstance().clearSubscriptions();
                    BookmarkManager.getInstance().clearBookmarkSolmelix();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            AnalyticsTracker.getInstance().setUserId(null);
                            SerendipityManager.getInstance().pushSubscription();
                            // Signed-out users may need to give consent again, so the banner check
                            // runs again here.
                            checkGdprConsent();
                            // When the app cannot be used signed out, playback stops, the feeds
                            // are detached, and the screen closes with exiting set so onDestroy
                            // skips its shutdown. It then goes to the sign-in incentive screen
                            // when one is configured, or to plain login.
                            if (listenApp.isLoginRequired()) {
                                listenApp.initFeed.stopFeed();
                                listenApp.initFeed.deleteObserver(activity);
                                listenApp.logoutFeed.stopFeed();
                                listenApp.logoutFeed.deleteObserver(activity);
                                if (app.isOnDemandPlaying()) {
                                    app.stopOnDemand();
                                }
                                if (app.isLivePlaying()) {
                                    app.stopLive();
                                }
                                listenApp.exiting = true;
                                finish();
                                if (listenApp.initFeed.hasSignInIncentiveItem()) {
                                    final Intent intent = new Intent(activity, LoginSkipActivity.class);
                                    startActivity(intent);
                                } else {
                                    final Intent intent = new Intent(activity, LoginActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                final StationItem restrictedStation = listenApp.currentStation;
                                // If the app works signed out but the current station needs a
                                // login, playback stops and the first station whose loginRequired
                                // attribute is missing, "no" or "optional" is played instead. If
                                // no such station exists, nothing is played.
                                if (restrictedStation != null
                                    && restrictedStation.getAttribute("loginRequired") != null
                                    && listenApp.currentStation.getAttribute("loginRequired").equalsIgnoreCase("yes")) {
                                    listenApp.initFeed.stopFeed();
                                    listenApp.initFeed.deleteObserver(activity);
                                    listenApp.logoutFeed.stopFeed();
                                    listenApp.logoutFeed.deleteObserver(activity);
                                    if (app.isOnDemandPlaying()) {
                                        app.stopOnDemand();
                                    }
                                    if (app.isLivePlaying()) {
                                        app.stopLive();
                                    }
                                    for (StationItem station : listenApp.initFeed.getStations()) {
                                        if (station.getAttribute("loginRequired") == null
                                            || station.getAttribute("loginRequired").equalsIgnoreCase("no")
                                            || station.getAttribute("loginRequired").equalsIgnoreCase("optional")) {
                                            changeStation(station, null);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } else if (observable == listenApp.initFeed) {
                // The init feed is one-shot here too: it is stopped and all its observers are
                // removed before the refreshed data is applied.
                listenApp.initFeed.stopFeed();
                listenApp.initFeed.deleteObservers();
                if (!listenApp.isLoginRequired() || listenApp.isLoggedIn()) {
                    if (listenApp.currentStation != null) {
                        final boolean hq = StationManager.getInstance().isHq();
                        Logger.logVerbose("HQ/LQ: HQ: " + hq);
                        // The current station is replaced with its entry from the refreshed feed,
                        // so the stream URLs below come from the new data.
                        StationManager.getInstance().setCurrentStation(listenApp.initFeed.getStation(listenApp.currentStation.getId()));
                        if (app.isLivePlaying()) {
                            // While live audio plays, the player observer is detached around
                            // setLiveStream and attached again afterwards. When nothing is playing
                            // the stream is only set up.
                            detachObserver();
                            app.setLiveStream(listenApp.currentStation.getRootAttribute("name"), listenApp.currentStation.getDescription(), listenApp.currentStation.getHqUrl(), listenApp.currentStation.getLqUrl(), hq);
                            attachObserver();
                        } else {
                            app.setLiveStream(listenApp.currentStation.getRootAttribute("name"), listenApp.currentStation.getDescription(), listenApp.currentStation.getHqUrl(), listenApp.currentStation.getLqUrl(), hq);
                        }
                    }
                }
            } else if (observable == solmelixFeed) {
                Logger.logVerbose("observable == solmelixFeed");
                // Detaching first makes the episode lookup run once per feed start.
                solmelixFeed.deleteObserver(this);
                Logger.logVerbose("DEEP deepLinkHandleAudible()");
                final DeepLink deepLink = DeepLinkManager.getInstance().getDeepLink();
                Logger.logVerbose("DEEP deepLink: " + deepLink.toString());
                if (deepLink.segment2 != null) {
                    // segment2 holds the numeric episode id. When it is not a number, parseInt
                    // throws out of this method.
                    final AudibleItem audible = solmelixFeed.getAudibleByEpisodeId(Integer.parseInt(deepLink.segment2));
                    Logger.logVerbose("DEEP audibleItem: " + audible);
                    if (audible != null) {
                        // The link's play flag decides whether to play the episode now or add it
                        // to My List. The analytics category is the episode's own category, or
                        // "feed" for links from the blocks feed.
                        if (deepLink.play) {
                            Logger.logVerbose("DEEP play");
                            listenApp.playAudible(audible);
                            AnalyticsTracker.getInstance()
                                .trackEvent(
                                    !deepLink.isFromBlocksFeed() ?
                                        audible.getCategory()
                                        :
                                    "feed",
                                    "play", String.valueOf(audible.getAnalyticsId()),
                                    0L);
                        } else {
                            Logger.logVerbose("DEEP listenlater");
                            if (listenApp.isLoggedIn()) {
                                final AudibleOnDemandItem onDemand = audible.toAudibleOnDemandItem();
                                Logger.logVerbose("DEEP onDemandItem.isExpired(): " + onDemand.isExpired());
                                // Only episodes that have not expired are added. Signed-out users
                                // are sent to login with the 1234 request code instead.
                                if (!onDemand.isExpired()) {
                                    AnalyticsTracker.getInstance()
                                        .trackEvent(!deepLink.isFromBlocksFeed() ? onDemand.getCategory()
                                        : "feed", "later",
                                            onDemand.getAnalyticsId(), 0L);
                                    runOnUiThread(new AudibleLaterRunnable(this, onDemand));
                                }
                            } else {
                                final Intent intent = new Intent(activity, LoginActivity.class);
                                intent.putExtra("fromSettings", true);
                                startActivityForResult(intent, 1234);
                            }
                        }
                        updateNowPlaying();
                    } else {
                        String msg = listenApp.getLanguageString("episode_search_error");
                        runOnUiThread(new ToastRunnable(this, msg));
                    }
                }
                // The link is cleared here, not in handleDeepLink, because the lookup above needs
                // its segments.
                DeepLinkManager.getInstance().clearLink();
            } else if (observable == listenApp.initFeed.premiumStatusFeed) {
                // The premium status result is only detached here. The settings and toolbar
                // refresh below shows the new state.
                listenApp.initFeed.premiumStatusFeed.deleteObserver(this);
                final PremiumStatusItem premiumStatus = listenApp.initFeed.premiumStatusFeed.getPremiumStatusItem();
                if (premiumStatus != null) {
                    premiumStatus.toString();
                }
            }

            // update may run on a feed thread, so views are changed only inside runOnUiThread.
            final SettingsFragment fragment = SettingsFragment.instance;
            if (fragment != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        try {
                            fragment.updateAccountSection();
                            fragment.updatePremiumSection();
                            updateToolbarState(getSupportFragmentManager().getBackStackEntryCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            super.update(observable, data);
        }
    }

    /**
     * Makes the fragment the tab root. On the first call it commits a replace tagged with the tab
     * index and recorded as "root_fragment". Later calls first queue a pop of everything up to and
     * including that entry, then commit the new root with slide animations, so only one root entry
     * stays on the stack.
     */
    public void setFragmentRoot(BaseFragment fragment, int index, boolean animateForward)
    {
        Logger.logVerbose("FRA setFragmentRoot()");
        if (fragmentManager2 != null) {
            if (fragmentManager2.getBackStackEntryCount() == 0) {
                Logger.logVerbose("FRA Set first tab");
                final FragmentTransaction fragmentTransaction = fragmentManager2.beginTransaction();
                fragmentTransaction.replace(R.id.lytContentFrame, fragment, String.valueOf(index));
                fragmentTransaction.addToBackStack("root_fragment");
                fragmentTransaction.commit();
            } else {
                Logger.logVerbose("FRA Pop back stack and set next tab");
                fragmentManager2.popBackStack("root_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                final FragmentTransaction fragmentTransaction = fragmentManager2.beginTransaction();
                int enter = animateForward ? R.anim.slide_in_left : R.anim.slide_in_right;
                int exit = animateForward ? R.anim.slide_out_left : R.anim.slide_out_right;
                // The pop animations are 0, so only switching tabs is animated.
                fragmentTransaction.setCustomAnimations(enter, exit, 0, 0);
                fragmentTransaction.replace(R.id.lytContentFrame, fragment, String.valueOf(index));
                fragmentTransaction.addToBackStack("root_fragment");
                fragmentTransaction.commit();

                updateToolbarState(getSupportFragmentManager().getBackStackEntryCount());
            }
        }
    }

    /**
     * Shows the first-run hint over the play bar with localised text and starts the arrow's frame
     * animation. The flag lets back navigation show the hint again.
     */
    public void showPlayBarInfo()
    {
        findViewById(R.id.lytPlayBarInfo).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtPlayBarInfoTitle)).setText(listenApp.getLanguageString("first_run_title"));
        ((TextView) findViewById(R.id.txtPlayBarInfoMessage)).setText(listenApp.getLanguageString("first_run_message"));
        final ImageView frame = findViewById(R.id.imgDownArrow);
        AnimationDrawable frameAnimation = (AnimationDrawable) frame.getDrawable();
        frameAnimation.setVisible(true, true);
        Logger.logVerbose("FRA frameAnimation.start()");
        frameAnimation.start();
        final Button ok = findViewById(R.id.btnOkGotIt);
        ok.setText(listenApp.getLanguageString("first_run_ok_got_it"));
        ok.setContentDescription(listenApp.getLanguageString("first_run_ok_got_it"));
        playBarInfoShown = true;
    }

    /**
     * Plays the "added to My List" animation on the My List tab icon. Nothing happens when that
     * view is not in the layout.
     */
    public void startLaterAddedAnim()
    {
        Logger.logVerbose("FRA startLaterAddedAnim()");
        final ImageView laterAdded = findViewById(R.id.imgMenuLaterAdded);
        if (laterAdded != null) {
            Logger.logVerbose("FRA imgMenuLaterAdded != null");
            laterAdded.setVisibility(View.VISIBLE);
            laterAdded.setImageResource(R.drawable.anim_add_later);
            final AnimationDrawable frameAnimation = (AnimationDrawable) laterAdded.getDrawable();
            frameAnimation.setCallback(new AnimationCallback(frameAnimation, laterAdded) {});
            frameAnimation.setVisible(true, true);
            Logger.logVerbose("FRA frameAnimation.start()");
            frameAnimation.start();
        }
    }

    /**
     * Shows the rating dialog when the app has been used enough times since install or since the
     * last display, unless rating has been turned off. It then increments the use count stored in
     * preferences.
     */
    public void checkRate2()
    {
        Logger.logVerbose("RATE checkRate()");
        if (!app.preferences.hasKey("rateDisable")) {
            int rateUsesSinceLastDisplay = 0;
            final long millis = System.currentTimeMillis();
            // Without a stored display time, "now" is used, so days since reminding comes out as
            // 0.
            long rateLastDisplayTime = app.preferences.hasKey("rateLastDisplayTime") ? app.preferences.getLong("rateLastDisplayTime") : millis;
            try {
                // Both thresholds come from config. A missing or non-numeric value throws, which
                // is caught and logged below, and the counter is then not updated.
                final int rateUsesUntilPrompt = Integer.parseInt(listenApp.config.getValue("all", "rateUsesUntilPrompt"));
                final int rateDaysBeforeReminding = Integer.parseInt(listenApp.config.getValue("all", "rateDaysBeforeReminding"));
                // Whole days since the last display. For example, 259,200,000 ms ÷ 86,400,000 ms
                // per day = 3 days.
                final int rateDaysSinceReminding = (int) ((millis - rateLastDisplayTime) / (1000 * 60 * 60 * 24));
                final boolean rateTestMode = Boolean.parseBoolean(listenApp.config.getValue("all", "rateTestMode"));
                if (app.preferences.hasKey("rateUsesSinceLastDisplay")) {
                    rateUsesSinceLastDisplay = app.preferences.getInt("rateUsesSinceLastDisplay");
                } else {
                    app.preferences.putInt(0, "rateUsesSinceLastDisplay");
                }
                Logger.logVerbose("RATE rateUsesSinceLastDisplay: " + rateUsesSinceLastDisplay);
                Logger.logVerbose("RATE rateLastDisplayTime: " + rateLastDisplayTime);
                Logger.logVerbose("RATE currentTime: " + millis);
                Logger.logVerbose("RATE rateUsesUntilPrompt: " + rateUsesUntilPrompt);
                Logger.logVerbose("RATE rateDaysSinceReminding: " + rateDaysSinceReminding);
                Logger.logVerbose("RATE rateDaysBeforeReminding: " + rateDaysBeforeReminding);
                Logger.logVerbose("RATE rateTestMode: " + rateTestMode);
                // Before the first display the trigger is the use count, for example 5 uses
                // against a threshold of 5. Once a display time is stored, the trigger is elapsed
                // days, for example 3 days against a setting of 3.
                if ((!app.preferences.hasKey("rateLastDisplayTime") && rateUsesSinceLastDisplay >= rateUsesUntilPrompt)
                        || (app.preferences.hasKey("rateLastDisplayTime") && rateDaysSinceReminding >= rateDaysBeforeReminding)) {
                    final RateDialog rateDialog = new RateDialog();
                    rateDialog.rateListener = this;
                    rateDialog.title = listenApp.initFeed.settingsItem.appRateMeTitle;
                    rateDialog.message = listenApp.initFeed.settingsItem.appRateMeMessage;
                    rateDialog.yesText = listenApp.initFeed.settingsItem.appRateMeYes;
                    rateDialog.noText = listenApp.initFeed.settingsItem.appRateMeNo;
                    rateDialog.laterText = listenApp.initFeed.settingsItem.appRateMeLater;
                    rateDialog.show(getSupportFragmentManager(), listenApp.initFeed.settingsItem.appRateMeTitle);
                }
                // The count is incremented after the check, so the starting value of 0 is tested
                // before the first increment.
                app.preferences.putInt(++rateUsesSinceLastDisplay, "rateUsesSinceLastDisplay");
                app.preferences.commit();
            } catch (Exception e) {
                Logger.logVerbose("RATE Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // Samples memory usage every ten seconds while the activity is resumed
    public Runnable memoryMonitor = new Runnable() {
        @Override
        public void run()
        {
            if (listenApp != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) listenApp.getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(mi);
                // Dividing by 1048576 (1024 × 1024) turns byte counts into whole megabytes.
                long availableMegs = mi.availMem / 1048576L;
                long totalMegs = mi.totalMem / 1048576L;
                long usedMegs = (mi.totalMem - mi.availMem) / 1048576L;
                // Reschedules itself every 10 seconds while listenApp is set. onResume starts the
                // cycle and onPause ends it.
                handler.removeCallbacks(this);
                handler.postDelayed(this, 10000);
            }
        }
    };

    @Override
    public void consentReady()
    {
        try {
            if (app != null && listenApp != null) {
                // The first consent writes firstRun, which enables the rating check, and
                // displayPlayBarInfo, which shows the play bar hint on the next start.
                if (!app.preferences.hasKey("firstRun")) {
                    app.preferences.putBoolean("firstRun", true);
                    app.preferences.putBoolean("displayPlayBarInfo", true);
                    app.preferences.commit();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Consent is passed to serendipity, WelredorManager is initialised, and
                        // gdprConsent is stored, so later checkGdprConsent calls come straight
                        // back here.
                        if (SerendipityManager.getInstance().enabled) {
                            SerendipityManager.getInstance().serendipity.consentsGranted(true);
                        }
                        WelredorManager.getInstance().init(getApplicationContext());
                        app.preferences.putBoolean("gdprConsent", true);
                        app.preferences.commit();
                        // The startup work below runs only once per onCreate: either handle a
                        // pending deep link, or restore a station or episode and select home.
                        if (deepLinkPending) {
                            deepLinkPending = false;
                            Logger.logVerbose("DEEP DeepLinkManager.getInstance().hasLink(): " + DeepLinkManager.getInstance().hasLink());
                            if (DeepLinkManager.getInstance().hasLink()) {
                                handleDeepLink(DeepLinkManager.getInstance().getDeepLink());
                            } else {
                                // Nothing is changed when audio is already playing.
                                if (!app.isLivePlaying() && !app.isOnDemandPlaying()) {
                                    // Station choice falls back step by step. The last played
                                    // station comes first. Without brands, the configured default
                                    // station comes next, then the first station in the feed.
                                    StationManager.getInstance().setCurrentStation(listenApp.initFeed.getStation(listenApp.preferences.getString("lastPlayedStationId")));
                                    if (listenApp.currentStation == null && !listenApp.hasBrands()) {
                                        StationManager.getInstance().setCurrentStation(
                                            listenApp.initFeed.getStation(listenApp.config.getValue(ApiUrls.appCode,
                                                "deepLinkDefaultStation")));
                                        if (listenApp.currentStation == null) {
                                            StationManager.getInstance().setCurrentStation(listenApp.initFeed.getStation(0));
                                        }
                                    }
                                    isConnected();
                                    StationManager.getInstance().resetHlsInfo();
                                    if (isConnected()) {
                                        // An autoplay setting stored as 0 starts playback now. The
                                        // last episode is resumed when it is still valid and
                                        // allowed for this user, and otherwise the current station
                                        // plays.
                                        if (listenApp.preferences.hasKey("autoplay") && listenApp.preferences.getInt("autoplay") == 0) {
                                            AudibleOnDemandItem defaultAudible = listenApp.getResumeAudible();
                                            if (defaultAudible != null && !defaultAudible.isExpired()
                                                && (!defaultAudible.isPremiumOnly
                                                    || listenApp
                                                    .isPremium())) {
                                                Logger.logVerbose("AUT playAudibleOnDemand()");
                                                Logger.logVerbose("AUT audible: " + defaultAudible.toString());
                                                if (listenApp.isLivePlaying()) {
                                                    listenApp.stopLive();
                                                }
                                                // The same episode that is only paused is resumed in
                                                // place rather than restarted.
                                                if (listenApp.isCurrentAudible(defaultAudible) && listenApp.isPaused()) {
                                                    listenApp.resume();
                                                } else {
                                                    if (listenApp.isOnDemandPlaying()) {
                                                        listenApp.stopOnDemand();
                                                    }
                                                    listenApp.playOnDemand(listenApp.createOnDemandAudible(defaultAudible));
                                                }
                                            } else {
                                                final StationItem station = listenApp.currentStation;
                                                if (station != null) {
                                                    changeStation(station, null);
                                                }
                                            }
                                        } else {
                                            // Otherwise the last episode is only queued with a
                                            // start position and not played.
                                            AudibleOnDemandItem defaultAudible = listenApp.getResumeAudible();
                                            if (defaultAudible != null && !defaultAudible.isExpired()
                                                && (!defaultAudible.isPremiumOnly
                                                    || listenApp
                                                    .isPremium())) {
                                                listenApp.onDemandQueue.clear();
                                                listenApp.onDemandQueue.add(defaultAudible);
                                                listenApp.onDemandQueueIndex = 0;
                                                listenApp.setOnDemandQueue(listenApp.onDemandQueue,
                                                    0);
                                                OnDemandInfo info = app.getOnDemandInfo(defaultAudible.id);
                                                Logger.logVerbose("AUT info: "
                                                    + (info != null ? info.toString() : "null"));
                                                int startPosition = 0;
                                                if (info != null) {
                                                    startPosition = info.position;
                                                    Logger.logVerbose("AUT startPosition: " + startPosition);
                                                    Logger.logVerbose("AUT duration: " + info.duration);
                                                    // Resume 15 seconds early, or from the start when near either end
                                                    if (startPosition > 15000) {
                                                        // For example, a saved position of 600,000 ms in a
                                                        // 3,600,000 ms episode resumes at 585,000 ms. A
                                                        // position of 10,000 ms starts from 0.
                                                        startPosition -= 15000;
                                                        if (startPosition > (info.duration - 15000)) {
                                                            startPosition = 0;
                                                        }
                                                    } else {
                                                        startPosition = 0;
                                                    }
                                                }
                                                listenApp.setStartPosition(startPosition);
                                            }
                                        }
                                    }
                                    updateNowPlaying();
                                    // Loads now-playing information for whichever station was
                                    // chosen.
                                    listenApp.loadStationInfo(ApiUrls.getNowPlayingUrl(listenApp.currentStation));
                                }
                                // Home is normally already current from onCreate, so this goes
                                // through selectTab's same-tab branch: it pops pages above the
                                // root or scrolls home to the top.
                                selectTab(0, true);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

}
