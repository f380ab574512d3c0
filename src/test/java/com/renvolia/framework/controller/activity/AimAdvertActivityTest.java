/*
 * Drives the app's live play against a local server whose advert list is chosen by environment
 * variables, and checks what playLive does. With a due advert, it starts AimAdvertActivity and
 * holds off playback until the advert closes, after which the advert's trackers are hit. With an
 * advert whose image is missing, it plays at once. Closing an advert before its delayed audio
 * arrives must leave the observer count as it was. A separate test tunes from the home screen to a
 * stream in an ad break and checks each of the break's trackers is hit once. The server process is
 * kept in a field so the After method stops it, whichever test started it.
 */
package com.renvolia.framework.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.StationItem;
import com.renvolia.framework.controller.MainApplication;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.listen.api.ApiUrls;
import app.playbar.MainPlayerActivity;
import start.AppStarter;
import start.StubServers;

/** A station's play shows the config's due advert first and plays when it closes; without one it plays at once. */
@RunWith(RobolectricTestRunner.class)
public class AimAdvertActivityTest {

    /**
     * Set by whichever setup a test uses; null until then, which stopServer checks.
     */
    private Process server;

    /**
     * Starts the server with the given environment, points ApiUrls at it and launches the app for
     * up to 20 seconds, then sets the feed's first station as the live stream; the launch's
     * started activities are cleared so the next started activity a test reads comes from its own
     * playLive.
     */
    private ListenMainApplication startWithAdverts(Map<String, String> environment) throws Exception {
        int port = StubServers.freePort();
        server = StubServers.start(port, environment);
        ApiUrls.baseUrl = "http://127.0.0.1:" + port + "/";
        AppStarter.launch(null, Duration.ofSeconds(20));
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        StationItem station = app.initFeed.getStations().get(0);
        app.setLiveStream(station.getRootAttribute("name"), station.getDescription(), station.getHqUrl(), station.getLqUrl(), true);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return app;
    }

    /** A file of the stand-in's adverts that holds the one advert given. */
    private static String advertsFile(String advert) throws Exception {
        // deleteOnExit removes the file when the JVM exits; its path goes to the server through
        // API_STUB_ADVERTS.
        File adverts = File.createTempFile("adverts", ".json");
        adverts.deleteOnExit();
        // The advert text is spliced in as is, so the caller must pass one JSON object, giving a
        // list of exactly that one advert.
        Files.write(adverts.toPath(), ("{\"type\":\"interstitial\",\"id\":\"u\",\"adverts\":[" + advert + "]}").getBytes("UTF-8"));
        return adverts.getAbsolutePath();
    }

    /**
     * Counts play as requested when the app is set to play once bound or is already playing or
     * buffering live, so the check does not depend on how far the stream got.
     */
    private static boolean playRequested(MainApplication app) {
        return app.playWhenBound || app.isLivePlaying() || app.isBuffering();
    }

    @After
    public void stopServer() {
        if (server != null) server.destroy();
    }

    @Test
    public void advertComesBeforeTheStationAndItsTrackersAreCalled() throws Exception {
        ListenMainApplication app = startWithAdverts(Map.of("API_STUB_ADVERTS", "advert-sample.json"));
        app.playLive();
        // playLive must start the advert activity instead of playing: the next started activity is
        // AimAdvertActivity and no play has been requested yet.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AimAdvertActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(playRequested(app));

        AimAdvertActivity advert = Robolectric.buildActivity(AimAdvertActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, advert.findViewById(R.id.imgAd).getVisibility());
        // Six seconds of main-looper time must be enough for the advert to close itself, after
        // which the activity is finishing and play is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(advert.isFinishing());
        assertTrue(playRequested(app));

        String hits = "";
        // Polls about 5 seconds for a complete hit; the counts must then show the breakfast
        // advert's impression and complete trackers hit exactly once each.
        for (int i = 0; i < 50 && !hits.contains("complete"); i++) {
            Thread.sleep(100);
            hits = MainApplication.readUrl(ApiUrls.baseUrl + "track");
        }
        assertTrue(hits, hits.contains("\"advert-breakfast/impression\": 1"));
        assertTrue(hits, hits.contains("\"advert-breakfast/complete\": 1"));
    }

    @Test
    public void anAdvertClosedBeforeItsAudioArrivesLeavesNoObserverBehind() throws Exception {
        // The server delays its episode answer through API_STUB_DELAY_EPISODE while the advert's
        // display time is short, so the advert is expected to close within the 2 seconds idled
        // below, before episode/701.wav has answered.
        ListenMainApplication app = startWithAdverts(Map.of("API_STUB_DELAY_EPISODE", "5", "API_STUB_ADVERTS", advertsFile("{\"id\":\"spoken\","
                + "\"imageUrl\":\"{base}img/hero-bright.png\",\"audioUrl\":\"{base}episode/701.wav\",\"displayTime\":\"1\"}")));
        // Observer count before play, compared after the advert's full teardown to show nothing it
        // added stayed registered.
        int observers = app.aimAdverts.countObservers();
        app.playLive();
        ActivityController<AimAdvertActivity> advert = Robolectric.buildActivity(AimAdvertActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(advert.get().isFinishing());
        // Drives the rest of the lifecycle so that teardown in onPause, onStop and onDestroy runs
        // before the count is compared.
        advert.pause().stop().destroy();
        assertEquals(observers, app.aimAdverts.countObservers());
    }

    @Test
    public void anAdvertThatFailsToLoadLetsTheStationPlayAtOnce() throws Exception {
        // The image URL names a file the server does not have, so the advert cannot load.
        ListenMainApplication app = startWithAdverts(Map.of("API_STUB_ADVERTS", advertsFile("{\"id\":\"gone\","
                + "\"imageUrl\":\"{base}img/missing.png\",\"displayTime\":\"5\"}")));
        app.playLive();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(playRequested(app));
    }

    @Test
    public void anAdBreakInTheStreamIsReportedOnceThroughTheAdSdksTrackers() throws Exception {
        // Sets up the server by hand instead of through startWithAdverts, since this test changes
        // station from the home screen instead of calling playLive.
        int port = StubServers.freePort();
        server = StubServers.start(port, Collections.emptyMap());
        ApiUrls.baseUrl = "http://127.0.0.1:" + port + "/";
        // launch returns the last activity it built; the cast expects that to be the home screen,
        // MainPlayerActivity.
        MainPlayerActivity home = (MainPlayerActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        app.loginSkipped = true;
        // The stand-in's Retro Hits stream is in a 30-second ad break (data/streams.json), which the ad server knows.
        home.changeStation(app.initFeed.getStation("retro"), null);
        String hits = "";
        // Up to 600 rounds of 100 ms looper time plus a 20 ms sleep, so 60 seconds of looper time
        // and at least 12 seconds of real time, until the break's complete tracker is hit.
        for (int i = 0; i < 600 && !hits.contains("retro-break-1/complete"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            hits = MainApplication.readUrl(ApiUrls.baseUrl + "track");
        }
        assertTrue(hits, hits.contains("\"retro-break-1/impression\": 1"));
        assertTrue(hits, hits.contains("\"retro-break-1/start\": 1"));
        assertTrue(hits, hits.contains("\"retro-break-1/complete\": 1"));
    }
}
