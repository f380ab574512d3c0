/*
 * Drives account screens the way a user taps them. It covers logging in and out from the settings
 * tab, registering, a login-gated station choice, the premium prompt's restore and buy paths, and
 * home's premium link. Each test starts a stub server before and destroys it after, launches the
 * app through AppStarter and clicks views. follow() plays the part of Android's activity
 * launching: it builds each started activity, or brings back one listed in open for CLEAR_TOP, and
 * returns the screen in front. home and app are set inside each test as it launches.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import app.solmelix.SettingsFragment;
import premium.ui.PremiumPlanFragment;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import start.AppStarter;

/** Register, log in, log out and the premium screen, from the start, through the screens a user taps. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    private Process server;
    private ListenMainApplication app;
    private MainActivity home;
    /**
     * Holds the activities that follow() brings back to the front instead of building anew. Only
     * the home and premium screens a test adds are in it, and JUnit's new instance per test starts
     * it empty.
     */
    private final List<Activity> open = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = AppStarter.startStubServer();
    }

    @After
    public void stop() {
        PremiumActivity.premiumVisible = false; // no premium screen outlives its test
        if (server != null) server.destroy();
    }

    /** The settings tab's login button, the email step, then the step the email leads to. */
    private Activity toAccountStep(int stepButton, String email) throws Exception {
        // Launching home and adding it to open lets follow() return this same instance when a
        // later screen goes back with CLEAR_TOP. Tab 4 is the settings tab, and idling lets its
        // views, btnAccountLogin included, exist before the click.
        home = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        app = (ListenMainApplication) MainApplication.instance;
        open.add(home);
        home.selectTab(4, true);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.btnAccountLogin).performClick();
        Activity login = follow(home, Duration.ofSeconds(2));
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        // btnSignIn leads to the password step and btnCreateAccount to AccountSetupActivity, as
        // the tests below cast and use them.
        login.findViewById(stepButton).performClick();
        return follow(login, Duration.ofSeconds(2));
    }

    @Test
    public void knownUserLogsInThenLogsOutFromSettings() throws Exception {
        Activity password = toAccountStep(R.id.btnSignIn, "listener@example.com");
        // A station that plays while the user logs in plays on after it.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        home.changeStation(app.initFeed.getStation("bright"), null);
        // Nothing new is started here, so follow keeps the password screen current while playback
        // gets 5 s to begin.
        follow(password, Duration.ofSeconds(5));
        assertTrue(app.isLivePlaying());
        ((EditText) password.findViewById(R.id.edtPassword)).setText("listen123");
        password.findViewById(R.id.lytButton).performClick();
        // Login ends by bringing home back with CLEAR_TOP, so follow returns the instance in open,
        // not a new MainActivity.
        assertSame(home, follow(password, Duration.ofSeconds(10)));

        assertTrue(password.isFinishing());
        assertTrue(app.isLoggedIn());
        assertNotNull(app.getAuthorizationHeader());
        follow(home, Duration.ofSeconds(5));
        assertTrue(app.isLivePlaying());

        // Back on the settings tab, whose resume shows the account rows for the logged-in user.
        SettingsFragment.instance.updateAccountSection();
        home.findViewById(R.id.btnAccountLogout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        follow(home, Duration.ofSeconds(3));
        assertFalse(app.isLoggedIn());
        assertNull(app.getAuthorizationHeader());
    }

    @Test
    public void newUserRegistersAndEndsLoggedInAtHome() throws Exception {
        AccountSetupActivity setup = (AccountSetupActivity) toAccountStep(R.id.btnCreateAccount, "new.listener@example.com");
        ((EditText) setup.findViewById(R.id.edtName)).setText("New Listener");
        ((EditText) setup.findViewById(R.id.edtAge)).setText("30");
        ((EditText) setup.findViewById(R.id.edtPassword)).setText("Listen12345!");
        ((Spinner) setup.findViewById(R.id.spiGender)).setSelection(1);
        // A click toggles the agreement box to checked.
        setup.findViewById(R.id.chkAgree).performClick();
        setup.findViewById(R.id.lytButton).performClick();
        Activity end = follow(setup, Duration.ofSeconds(10));

        assertSame(home, end);
        assertTrue(app.isLoggedIn());
        // Registration stores the user id under userIdv9.
        assertNotNull(app.preferences.getString("userIdv9"));

        // The success screen's button leads home and closes the screen, which swallows back.
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class,
                new Intent(app, SuccessActivity.class).putExtra("successInfo", "Password reset")).setup().get();
        success.findViewById(R.id.btnStartListening).performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void aLoginGatedStationPickedBeforeTheLocationPromptWaitsForTheLogin() throws Exception {
        home = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        app = (ListenMainApplication) MainApplication.instance;
        // No location permission is granted here, so picking 'retro' shows an androidx dialog.
        // Declining it still leads on to the login, which carries fromStation and keeps retro as
        // the pending station.
        home.changeStation(app.initFeed.getStation("retro"), null);
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from home's shadow without building the login screen; only the started intent is
        // checked.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("fromStation", false));
        assertEquals("retro", app.pendingStation.getId());
    }

    @Test
    public void premiumPromptOffersTheStorePackagesAndBuyAndRestoreEndUnpaid() throws Exception {
        app = (ListenMainApplication) MainApplication.instance;
        // putInt takes the value first: 4 recorded starts make the launch below the fifth.
        app.preferences.putInt(4, "appStarts");
        app.preferences.commit();
        // The fifth start shows the prompt (premiumPromptFirstDisplay).
        PremiumActivity premium = (PremiumActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        open.add(premium);
        // The second page holds the plan; idling lets its fragment build its views before planPage
        // looks for them.
        premium.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View plan = planPage(premium);
        List<String> texts = AppStarter.visibleTexts(premium);
        // The texts are the failure message, so a failure lists what was on screen; both store
        // prices must show.
        assertTrue(texts.toString(), texts.contains("£4.99") && texts.contains("£39.99"));

        plan.findViewById(R.id.btnRestore).performClick();
        // Restore with no subscription toasts the rc_restore_error text with #ERROR_CODE# replaced
        // by NO_VALID_SUBSCRIPTION.
        assertEquals(app.getLanguageString("rc_restore_error").replace("#ERROR_CODE#", "NO_VALID_SUBSCRIPTION"), ShadowToast.getTextOfLatestToast());

        // Buying asks a logged-out user to log in first; back on the premium screen the purchase goes on.
        plan.findViewById(R.id.btnAction).performClick();
        Activity login = follow(premium, Duration.ofSeconds(2));
        ((EditText) login.findViewById(R.id.edtEmail)).setText("listener@example.com");
        login.findViewById(R.id.btnSignIn).performClick();
        Activity password = follow(login, Duration.ofSeconds(2));
        ((EditText) password.findViewById(R.id.edtPassword)).setText("listen123");
        password.findViewById(R.id.lytButton).performClick();
        // Login returns to the premium screen in open, as with home above.
        assertSame(premium, follow(password, Duration.ofSeconds(10)));
        // Delivers a cancelled result for a LoginActivity intent to the premium screen. After
        // idling, the purchase attempt ends in a PurchaseNotAllowedError toast and premium stays
        // unpaid.
        shadowOf(premium).receiveResult(new Intent(premium, LoginActivity.class), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getLanguageString("rc_purchase_error").replace("#ERROR_CODE#", "PurchaseNotAllowedError"), ShadowToast.getTextOfLatestToast());
        assertFalse(app.checkPremium());
    }

    /**
     * The 411 by 1600 dp screen gives home room to lay out more rows; find only reaches views that
     * exist, so the 'Go Premium' row must be laid out.
     */
    @Test
    @Config(qualifiers = "w411dp-h1600dp")
    public void homePremiumLinkOpensThePremiumScreen() throws Exception {
        home = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        // From the matched text, the loop below climbs to the first ancestor that contains
        // lytButton, and the click goes to that button.
        View row = find(home.getWindow().getDecorView(), "Go Premium");
        while (row.findViewById(R.id.lytButton) == null) row = (View) row.getParent();
        row.findViewById(R.id.lytButton).performClick();
        assertEquals(PremiumActivity.class, follow(home, Duration.ofSeconds(2)).getClass());
    }

    /**
     * Depth-first search from view for the first TextView whose text equals text exactly.
     * contentEquals compares any CharSequence, styled ones included, and the method returns null
     * when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Returns the view of the first PremiumPlanFragment attached to the activity; a missing page
     * fails the test with an AssertionError.
     */
    private static View planPage(PremiumActivity premium) {
        for (Fragment fragment : premium.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PremiumPlanFragment) return fragment.getView();
        }
        throw new AssertionError("no plan page");
    }

    /**
     * Lets the main looper run and builds each activity that the app starts (one already open comes
     * back to the front when started with CLEAR_TOP); where a screen's hidden web view has been given
     * a page, the host finishes loading it (the app does the rest).
     */
    private Activity follow(Activity current, Duration settle) throws Exception {
        // Always runs for the whole settle time, even after the expected screen appears. Each
        // round costs at least its 20 ms sleep, so a 2 s settle gives at most 100 rounds.
        long end = System.currentTimeMillis() + settle.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each started intent is taken off the queue, so it is handled in one round only.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity front = null;
            // Only CLEAR_TOP intents are matched against open, and when several open activities
            // share the started class the last one in the list wins.
            for (Activity activity : open) {
                if (next != null && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                        && activity.getClass().getName().equals(next.getComponent().getClassName())) front = activity;
            }
            if (front != null) {
                current = front;
            } else if (next != null && next.getComponent() != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            // Only screens with a webHidden view take part; onPageFinished is called in every
            // round that finds a last loaded URL and a client on it.
            WebView hidden = current == null ? null : current.findViewById(R.id.webHidden);
            ShadowWebView web = hidden == null ? null : shadowOf(hidden);
            if (web != null && web.getLastLoadedUrl() != null && web.getWebViewClient() != null) {
                web.getWebViewClient().onPageFinished(hidden, web.getLastLoadedUrl());
            }
            // The real sleep gives threads talking to the stub server time to answer.
            Thread.sleep(20);
        }
        // Returns the screen in front at the end, or the one passed in when nothing was started.
        return current;
    }
}
