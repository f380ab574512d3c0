/*
 * Robolectric tests that start the app with consent already stored and a stub API server running,
 * then open app links. One link is passed straight to the launch while a second stub server delays
 * the shows list. The other two arrive as a "url" extra on the launcher intent, as a notification
 * tap sends them. Each test then advances the main looper in short steps, with real sleeps in
 * between, until the expected screen or text appears. After each test, both server processes are
 * stopped.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.bauermedia.radioborders.R;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.solmelix.ShowSolmelixFragment;

import start.AppStarter;
import start.StubServers;

/** An app link opens its screen from the app's start, consent having been given on an earlier run. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * Stub server started before each test and destroyed after it.
     */
    private Process server;
    /**
     * Set only by the first test; the null check in stopServer covers the other tests.
     */
    private Process slowServer;

    @Before
    public void consentGivenBefore() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        // Stored and committed before any launch, so the start path finds consent already given.
        app.preferences.putBoolean("gdprConsent", true);
        app.preferences.commit();
        server = AppStarter.startStubServer();
    }

    @After
    public void stopServer() {
        // Stays null if startStubServer threw, so the null check keeps teardown from hiding that
        // error.
        if (server != null) server.destroy();
        if (slowServer != null) slowServer.destroy();
    }

    /** On a slow network: the shows list answers 1.5 s late, and home still opens with it in hand. */
    @Test
    public void aShowLinkOpensTheShowPage() throws Exception {
        // A second server with no data whose shows answer is held back 1.5 s by this setting; the
        // @Before server keeps running.
        slowServer = StubServers.startWithData(Map.of(), Map.of("API_STUB_DELAY_SHOWS", "1.5"));
        MainActivity main = (MainActivity) AppStarter.launch(Uri.parse("radioborders://podcast/story-hour"), Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lytMenuShows).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lytMenuLater).getVisibility());
        // At most 100 rounds of 100 ms looper time plus 30 ms real sleep, so about 10 s of looper
        // time, ending as soon as the show's episode is visible.
        for (int i = 0; i < 100 && !AppStarter.visibleTexts(main).contains("The Lighthouse"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        List<String> texts = AppStarter.visibleTexts(main);
        // The show link must leave home on tab 2.
        assertEquals(2, main.currentTab);
        assertTrue(texts.toString(), texts.contains("A new story every week") && texts.contains("The Lighthouse"));
    }

    /** The user leaves as a notification's show link opens its page: back, the page lists the episodes loaded meanwhile. */
    @Test
    public void aShowPageLeftBeforeItsEpisodesLoadListsThemOnTheReturn() throws Exception {
        AppStarter.launch(null, Duration.ofSeconds(20));
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent with the link as its extra, as a notification tap sends it.
        Intent tap = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("url", "radioborders://podcast/story-hour");
        Robolectric.buildActivity(LaunchActivity.class, tap).setup();
        // LaunchActivity only queues MainActivity's intent; it is taken from the shadow
        // application and built by hand.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Waits up to 20 × 50 ms of looper time for the show page's static instance to exist.
        for (int i = 0; i < 20 && ShowSolmelixFragment.instance == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Paused while 30 rounds of 100 ms looper time and 100 ms real sleep (3 s each way) let
        // the episodes arrive off screen.
        main.pause();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Back in front, up to 30 more rounds for the list to show the episode loaded meanwhile.
        main.resume();
        for (int i = 0; i < 30 && !AppStarter.visibleTexts(main.get()).contains("The Lighthouse"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(AppStarter.visibleTexts(main.get()).toString(), AppStarter.visibleTexts(main.get()).contains("The Lighthouse"));
    }

    /** A notification's tap starts the launcher with the link as its url extra; home has been left. */
    @Test
    public void aNotificationsLinkOpensItsTab() throws Exception {
        AppStarter.launch(null, Duration.ofSeconds(20));
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("url", "radioborders://settings");
        Robolectric.buildActivity(LaunchActivity.class, tap).setup();
        Intent home = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // One second of looper time lets the link's tab switch run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The settings link must select tab 4.
        assertEquals(4, main.currentTab);
    }
}
