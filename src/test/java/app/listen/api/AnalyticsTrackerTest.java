/*
 * Launches the app under Robolectric against a local stub server and checks that its analytics
 * reach that server's queue as XML event batches. Each test starts its own server, whose config
 * adds the foreground and background event types. The test then drives page views, button events,
 * playback, a refused stream, a background round trip or a crash. batches() fetches what the queue
 * received and joins the message bodies in order, so the tests can match substrings and, with a
 * regex, the order of events across batches.
 */
package app.listen.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.net.Uri;

import app.analytics2.AnalyticsManager;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.renvolia.framework.controller.MainApplication;

import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import start.AppStarter;
import start.StubServers;

/** The tracker's screen views and events go out in the app's XML event batches to the (stand-in) queue. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    private Process server;
    private int port;

    /** The stand-in on a port of its own, whose config also turns on app.enterForeground and app.enterBackground. */
    @Before
    public void startServer() throws Exception {
        // Prepends the two event types to the shipped config's aimAnalyticsEventTypes list, so a
        // value "X" becomes "app.enterForeground,app.enterBackground,X". If the shipped text
        // differs even in spacing, the replace changes nothing and the background test's order
        // check fails.
        server = StubServers.startWithData(Map.of("config.json", StubServers.shipped("config.json")
                .replace("\"aimAnalyticsEventTypes\": \"", "\"aimAnalyticsEventTypes\": \"app.enterForeground,app.enterBackground,")));
        // The port is read back from the app's base URL, so batches() queries the same server the
        // app talks to.
        port = Uri.parse(ApiUrls.baseUrl).getPort();
    }

    @After
    public void stopServer() {
        // A fresh server process per test keeps one test's queued messages out of the next test's
        // batches.
        server.destroy();
    }

    /** The event batches that the stand-in queue got, one after the other. */
    private String batches() throws Exception {
        StringBuilder batches = new StringBuilder();
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // response body as one string.
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:" + port + "/sqs").openStream(), "UTF-8")) {
            JSONArray sent = new JSONArray(in.useDelimiter("\\A").next());
            for (int i = 0; i < sent.length(); i++) {
                // Every message must have gone to the analytics queue on this server's port; a
                // message sent to any other queue fails the test here.
                assertEquals("http://127.0.0.1:" + port + "/sqs/000000000000/analytics", sent.getJSONObject(i).getString("queueUrl"));
                // Bodies are appended with no separator, and none of the checks depends on where
                // one batch ends.
                batches.append(sent.getJSONObject(i).getString("body"));
            }
        }
        return batches.toString();
    }

    @Test
    public void screensAndEventsGoOutInTheEventBatches() throws Exception {
        AppStarter.launch(null, Duration.ofSeconds(20));
        AnalyticsManager analytics = MainApplication.instance.analytics;
        // The server's config turns the batches on and points them at its queue.
        assertTrue(analytics.enabled);

        // The path and the name are joined into the page id, so "/brand/" and "bright" are
        // expected as "/brand/bright/".
        AnalyticsTracker.getInstance().trackPage("/brand/", "bright");
        // Expected as a button.press event, with the category, action and label in eventCategory,
        // action and label.
        AnalyticsTracker.getInstance().trackEvent("settings", "hq audio", "on", 0L);
        // An episode that starts playing is a podcast start.
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        AudibleOnDemandItem episode = new AudibleOnDemandItem();
        episode.id = "1";
        // Both quality URLs are equal, so whichever one playback picks, the podcastUrl check
        // matches hqUrl.
        episode.hqUrl = episode.lqUrl = ApiUrls.baseUrl + "episode/1.wav";
        app.playOnDemand(app.createOnDemandAudible(episode));
        app.stopOnDemand();
        // Flushes the logger's pending events; without this, the events raised above may not be in
        // the queue when batches() reads it.
        analytics.logger.sendEvents();

        String batch = batches();
        assertTrue(batch, batch.contains("<eventType>app.start</eventType>"));
        assertTrue(batch, batch.contains("<eventType>page.didAppear</eventType><eventCategory>page</eventCategory>"));
        assertTrue(batch, batch.contains("<pageId>/brand/bright/</pageId>"));
        assertTrue(batch, batch.contains("<eventType>button.press</eventType><eventCategory>settings</eventCategory>"));
        assertTrue(batch, batch.contains("<action>hq audio</action><label>on</label></event>"));
        assertTrue(batch, batch.contains("<eventType>podcast.start</eventType>"));
        assertTrue(batch, batch.contains("<podcastUrl>" + episode.hqUrl + "</podcastUrl>"));
    }

    @Test
    public void aRefusedStreamTheBackgroundAndACrashGoOutInTheEventBatches() throws Exception {
        Activity home = AppStarter.launch(null, Duration.ofSeconds(20));
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        AppStarter.playRefusedStream(app, "Closed FM");
        // The app goes to the background and comes back.
        Instrumentation android = ShadowInstrumentation.getInstrumentation();
        // Pause, stop, restart, start and resume follow the order Android uses when an activity
        // goes to the background and comes back.
        android.callActivityOnPause(home);
        android.callActivityOnStop(home);
        android.callActivityOnRestart(home);
        android.callActivityOnStart(home);
        android.callActivityOnResume(home);
        // An uncaught exception is logged (and sent at once) before the default handler runs.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("Test crash"));

        // No sendEvents() call here: the events reach the queue through the crash's immediate
        // send. In the regex below, (?s) lets . match newlines. Its leading tempered group allows
        // no "session." text before the first app.enterForeground, so the first session start must
        // follow it. The rest requires, in this order, a stop with a numeric duration, the
        // background event, and a second foreground and session start.
        String batch = batches();
        assertTrue(batch, batch.contains("<eventType>stream.error</eventType>"));
        assertTrue(batch, batch.contains("<streamName>Closed FM</streamName>"));
        // The start's first session, then the background and back.
        assertTrue(batch, batch.matches("(?s)(?:(?!session\\.).)*<eventType>app.enterForeground</eventType>.*?<eventType>session.start</eventType>"
                + ".*?<eventType>session.stop</eventType>.*?<duration>\\d+</duration>.*?<eventType>app.enterBackground</eventType>"
                + ".*?<eventType>app.enterForeground</eventType>.*?<eventType>session.start</eventType>.*"));
        assertTrue(batch, batch.contains("<eventType>app.crash</eventType>"));
        assertTrue(batch, batch.contains("java.lang.IllegalStateException: Test crash"));
    }
}
