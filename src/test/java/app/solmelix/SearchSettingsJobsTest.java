/*
 * Drives the app under Robolectric against a stub server process that is started before each test
 * and destroyed after it, covering search and the settings tab from the app's start. Each test
 * launches MainActivity through AppStarter, then polls the main looper with settle, waitUntil and
 * waitFor until a shown view carries the wanted text, and taps it with click, which climbs to the
 * nearest view that handles clicks. Activities the app asks to start are read as intents from the
 * shadow application with nextStarted, not run, except the region picker taken with
 * AppStarter.startNext. Rate-dialog state lives in the application's preferences, so values
 * written between launches decide what the next launch shows.
 */
package app.solmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.controller.activity.RegionActivity;
import com.renvolia.framework.controller.MainApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.AppStarter;

/** Search (job 9) and the settings tab with what it opens (job 12), from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SearchSettingsJobsTest {
    /**
     * The stub server for the current test only; a new process is started before each test.
     */
    private Process server;

    @Before
    public void startServer() throws Exception {
        server = AppStarter.startStubServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
    }

    @After
    public void stopServer() {
        // The null check covers a start that failed before a process was assigned.
        if (server != null) server.destroy();
    }

    @Test
    public void searchFindsAStationAndAShowWhoseResultOpensItsPage() throws Exception {
        MainActivity main = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        // Search opens from the options menu, and its fragment appears later, so the wait covers
        // both its static instance and its search view.
        shadowOf(main).clickMenuItem(R.id.menSearch);
        waitUntil(() -> SearchFragment.instance != null && SearchFragment.instance.searchView != null);
        SearchFragment search = SearchFragment.instance;
        // Passing true submits the query, as pressing search on the keyboard would.
        search.searchView.setQuery("calm", true);
        waitFor(search.rootView, "Calm Radio");

        // Where the config turns on listen again search, its episodes are found too.
        search.searchView.setQuery("monday", true);
        waitFor(search.rootView, "Breakfast, Monday");

        search.searchView.setQuery("story", true);
        // The match is the result's text view; click climbs from it to the clickable row, which
        // opens the show page.
        click(waitFor(search.rootView, "The Story Hour"));
        waitUntil(() -> ShowSolmelixFragment.instance != null && ShowSolmelixFragment.instance.rootView != null);
        waitFor(ShowSolmelixFragment.instance.rootView, "The Lighthouse");
    }

    @Test
    public void settingsOpenRegionPrivacyRatingAlexaAndTheStartDialogs() throws Exception {
        MainActivity main = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        main.findViewById(R.id.btnGdprConsentDismiss).performClick();
        // The user picks a region of Calm Radio, which settings then lists.
        main.selectTab(1, true);
        click(waitFor(main.getWindow().getDecorView(), "Calm Radio"));
        // startNext takes the activity the tap asked for, here the region picker.
        Activity region = AppStarter.startNext();
        click(waitFor(region.getWindow().getDecorView(), "Calm Radio North"));
        // On the start after rateUsesUntilPrompt uses the rate dialog shows; Later puts it off.
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        // The counter is written under the key the app reads, and committed so the relaunch below
        // finds it.
        app.preferences.putInt(10, "rateUsesSinceLastDisplay");
        app.preferences.commit();
        MainActivity home = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        // The dialog is looked up by its fragment tag, which is its title text.
        RateDialog rate = (RateDialog) home.getSupportFragmentManager().findFragmentByTag("Enjoying Radio?");
        rate.rootView.findViewById(R.id.txtLater).performClick();
        // Later stores the display time; the last part of the test backdates that same key.
        assertTrue(app.preferences.hasKey("rateLastDisplayTime"));

        home.selectTab(4, true);
        waitUntil(() -> SettingsFragment.instance != null);
        View settings = SettingsFragment.instance.rootView;
        click(waitFor(settings, "Calm Radio"));
        assertEquals(RegionActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(waitFor(settings, "Privacy policy"));
        waitUntil(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BrowserFragment));
        // The browser fragment covers settings, and find skips views that are not shown, so it
        // must close before the next row can be found.
        home.closeFragmentOnTop();
        click(waitFor(settings, "Rate this app"));
        assertTrue(nextStarted().getDataString().startsWith("market://details?id="));
        click(waitFor(settings, "Link with Alexa"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The power management sheet, as MainActivity shows it in power save mode.
        PowerManagementSheet power = new PowerManagementSheet();
        power.show(home.getSupportFragmentManager(), "PowerManagementDialog");
        settle(5);
        power.rootView.findViewById(R.id.lytButton).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, nextStarted().getAction());

        // Once rateDaysBeforeReminding (7) days have passed since Later, a start shows the rate dialog again.
        app.preferences.putLong(System.currentTimeMillis() - 8 * 86400000L, "rateLastDisplayTime");
        app.preferences.commit();
        MainActivity later = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        assertNotNull(later.getSupportFragmentManager().findFragmentByTag("Enjoying Radio?"));
    }

    /**
     * Lets five settle steps run, then takes the oldest activity intent the application started
     * that has not yet been read; each call uses up one intent, so calls must follow the taps in
     * the same order.
     */
    private static Intent nextStarted() throws Exception {
        settle(5);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Up to 150 tries, each after one settle step: about 15 s of looper time and at least 4.5 s of
     * real time before the final assert fails.
     */
    private static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) settle(1);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Each step moves the paused main looper on by 100 ms, running what fell due, then sleeps 30
     * ms so work on other threads can progress and post back.
     */
    private static void settle(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Waits until a shown view under root has that text, and returns it. */
    private static View waitFor(View root, String text) throws Exception {
        // A one-element array lets the lambda hand back the view it found, since a lambda can only
        // capture effectively final locals.
        View[] found = new View[1];
        waitUntil(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    /** Taps the row showing the view: its nearest clickable parent, or the row's button that covers it. */
    private static void click(View view) throws Exception {
        // A view without click listeners is swapped for its lytButton when that button has
        // listeners, else for its parent. From a row's title text: the text view has no lytButton,
        // so the row is next; the row's lytButton has listeners, so the loop stops on it. The loop
        // ends at null when the root's parent is not a View.
        while (view != null && !view.hasOnClickListeners()) {
            View button = view.findViewById(R.id.lytButton);
            view = button != null && button.hasOnClickListeners() ? button
                    : view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull(view);
        view.performClick();
        // The ten steps after the tap let the fragment change or activity start it caused be
        // processed.
        settle(10);
    }

    /**
     * Depth-first search that skips any subtree not shown and returns the first match in child
     * order. Text is trimmed and must match exactly, so "Calm Radio" does not match "Calm Radio
     * North".
     */
    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
