package com.bratebex.listen.controller.activity;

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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import app.solmelix.SettingsFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import start.AppStarter;

/** Register, log in and log out, from the start, through the screens a user taps. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    private Process server;
    private ListenMainApplication app;
    private MainActivity home;

    @Before
    public void start() throws Exception {
        server = AppStarter.startStubServer();
    }

    @After
    public void stop() {
        if (server != null) server.destroy();
    }

    /** The settings tab's login button, the email step, then the step the email leads to. */
    private Activity toAccountStep(int stepButton, String email) throws Exception {
        home = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        app = (ListenMainApplication) MainApplication.instance;
        home.selectTab(4, true);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.btnAccountLogin).performClick();
        Activity login = follow(home, Duration.ofSeconds(2));
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        login.findViewById(stepButton).performClick();
        return follow(login, Duration.ofSeconds(2));
    }

    @Test
    public void knownUserLogsInThenLogsOutFromSettings() throws Exception {
        Activity password = toAccountStep(R.id.btnSignIn, "listener@example.com");
        ((EditText) password.findViewById(R.id.edtPassword)).setText("listen123");
        password.findViewById(R.id.lytButton).performClick();
        assertSame(home, follow(password, Duration.ofSeconds(10)));

        assertTrue(password.isFinishing());
        assertTrue(app.isLoggedIn());
        assertNotNull(app.getAuthorizationHeader());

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
        setup.findViewById(R.id.chkAgree).performClick();
        setup.findViewById(R.id.lytButton).performClick();
        Activity end = follow(setup, Duration.ofSeconds(10));

        assertSame(home, end);
        assertTrue(app.isLoggedIn());
        assertNotNull(app.preferences.getString("userIdv9"));
    }

    /**
     * Lets the main looper run and builds each activity that the app starts (home, started with
     * CLEAR_TOP, comes back to the front); where a screen's hidden web view has been given a page,
     * the host finishes loading it (the app does the rest).
     */
    private Activity follow(Activity current, Duration settle) throws Exception {
        long end = System.currentTimeMillis() + settle.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(home.getClass().getName())
                    && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                current = home;
            } else if (next != null && next.getComponent() != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            WebView hidden = current == null ? null : current.findViewById(R.id.webHidden);
            ShadowWebView web = hidden == null ? null : shadowOf(hidden);
            if (web != null && web.getLastLoadedUrl() != null && web.getWebViewClient() != null) {
                web.getWebViewClient().onPageFinished(hidden, web.getLastLoadedUrl());
            }
            Thread.sleep(20);
        }
        return current;
    }
}
