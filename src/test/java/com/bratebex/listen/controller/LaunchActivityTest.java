/*
 * Starts the app through AppStarter.launch against a stub server and checks which activity a cold
 * start ends on. The possible ends are home with texts, config and init feed loaded, the migration
 * notice, the login skip screen, home without the shows tab, or the no-data screen. Each test
 * starts a server process with shipped or altered data files and destroys it in finally, so a
 * failing assertion leaves none running. Tests that set the shared migration singletons reset them
 * with init() in finally. The unreachable case points ApiUrls.baseUrl at a closed local port
 * instead of starting a server.
 */
package com.bratebex.listen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bauermedia.radioborders.R;

import com.bratebex.listen.controller.activity.LoginSkipActivity;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.controller.activity.MigrationActivity;
import com.bratebex.listen.controller.activity.NoDataActivity;
import com.bratebex.listen.model.migration.MigrationManager;
import com.bratebex.listen.model.migration.MigrationPromoManager;
import com.renvolia.framework.controller.MainApplication;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.listen.api.ApiUrls;
import start.AppStarter;
import start.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void startLoadsConfigTextsAndInitFeedFromTheServer() throws Exception {
        // The finally block destroys the process only when one was returned (not null), and it
        // does so even after a failing assertion.
        Process server = AppStarter.startStubServer();
        try {
            // Waits up to 20 s for the start to settle and returns the activity it ends on; every
            // launch in this file passes null as the first argument.
            Activity activity = AppStarter.launch(null, Duration.ofSeconds(20));
            // The start ends on the home activity, its tab bar and the first tab's rows from the server's data.
            assertEquals(MainActivity.class, activity.getClass());
            List<String> texts = AppStarter.visibleTexts(activity);
            assertTrue(texts.contains("Home"));
            assertTrue(texts.contains("Live from the studio"));
            ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
            assertTrue(app.initialised);
            assertEquals("Radio", app.config.getValue("text", "appName"));
            // A language string that differs from its own key shows the texts were loaded from the
            // server.
            assertNotEquals("no_data_info", app.getLanguageString("no_data_info"));
            assertFalse(app.initFeed.getStations().isEmpty());
        } finally {
            if (server != null) server.destroy();
        }
    }

    @Test
    public void anActiveMigrationNoticeComesBeforeHome() throws Exception {
        Process server = AppStarter.startStubServer();
        MigrationManager migration = MigrationManager.getInstance();
        try {
            // init() runs before the status is set and again in finally, because
            // MigrationManager.getInstance() is shared by every test in the run. An 'on' status
            // left behind would send later starts to MigrationActivity.
            migration.init();
            migration.setStatus("on");
            migration.setTitle("Our new app");
            Activity activity = AppStarter.launch(null, Duration.ofSeconds(20));
            assertEquals(MigrationActivity.class, activity.getClass());
        } finally {
            migration.init();
            if (server != null) server.destroy();
        }
    }

    @Test
    public void aColdStartOnALastPlayedStationThatNeedsALoginShowsTheLoginSkipScreen() throws Exception {
        Process server = AppStarter.startStubServer();
        try {
            // Retro Hits needs an account (the stand-in's init.xml); the user is logged out.
            MainApplication.instance.preferences.putString("lastPlayedStationId", "retro");
            MainApplication.instance.preferences.commit();
            Activity activity = AppStarter.launch(null, Duration.ofSeconds(20));
            assertEquals(LoginSkipActivity.class, activity.getClass());
            assertTrue(AppStarter.visibleTexts(activity).contains("Skip (3 left)"));
        } finally {
            if (server != null) server.destroy();
        }
    }

    /** Home waits for the shows list; one that fails opens home at once, without the Shows and My list tabs. */
    @Test
    public void aShowsListThatFailsStillOpensHome() throws Exception {
        // Only shows.json is replaced, by a body that is not JSON; the other data files stay as
        // shipped.
        Process server = StubServers.startWithData(Map.of("shows.json", "not json"));
        try {
            Activity activity = AppStarter.launch(null, Duration.ofSeconds(20));
            assertEquals(MainActivity.class, activity.getClass());
            // GONE rather than INVISIBLE means the Shows tab takes no room in the tab bar's
            // layout.
            assertEquals(View.GONE, activity.findViewById(R.id.lytMenuShows).getVisibility());
        } finally {
            server.destroy();
        }
    }

    /** A promotion whose frequency is 0 shows at no start, and the start still ends on home. */
    @Test
    public void aMigrationPromotionWithFrequencyZeroStillOpensHome() throws Exception {
        // Takes the shipped init.xml and adds a migrationPromo element just before its closing
        // tag; frequency 0 is the case under test.
        String init = StubServers.shipped("init.xml").replace("</init>", "<migrationPromo status=\"on\" title=\"New app\" frequency=\"0\"/></init>");
        Process server = StubServers.startWithData(Map.of("init.xml", init));
        try {
            Activity activity = AppStarter.launch(null, Duration.ofSeconds(20));
            assertEquals(MainActivity.class, activity.getClass());
            assertTrue(((ListenMainApplication) MainApplication.instance).initialised);
        } finally {
            // Resets the shared promo manager so this promotion does not reach later tests.
            MigrationPromoManager.getInstance().init();
            server.destroy();
        }
    }

    @Test
    public void unreachableServerEndsOnTheNoDataScreen() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port. Try-with-resources closes the socket at
        // once, so a request to that port finds nothing listening and fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ApiUrls.baseUrl = "http://127.0.0.1:" + closedPort + "/";
        Activity activity = AppStarter.launch(null, Duration.ofSeconds(20));
        assertEquals(NoDataActivity.class, activity.getClass());
        // initialised stays false when the init data never arrives.
        assertFalse(((ListenMainApplication) MainApplication.instance).initialised);
    }
}
