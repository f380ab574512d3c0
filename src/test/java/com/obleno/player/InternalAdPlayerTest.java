/*
 * Plays one ad creative from a local server through AdBaseManagerStandIn, with an OmsdkTracker
 * wrapped around an AdSession. It then checks that the player reaches FINISHED and that the
 * impression, start and complete URLs were each hit exactly once. It also checks that the session
 * published only the complete event. While the server's hit report is polled, the main looper is
 * advanced in 100 ms steps so that work posted to it can run.
 */
package com.obleno.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ad.core.adBaseManager.internal.AdBaseManagerStandIn;
import com.ad.core.adFetcher.model.Tracking;
import com.obleno.common.AdPlayer;
import com.obleno.common.CommonContext;
import com.renvolia.framework.controller.MainApplication;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import omid.AdSession;
import omsdk.OmsdkTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StubServers;

/** The ad player plays a creative from the stand-in server, which gets the ad's VAST hits; the OM session gets its events. */
@RunWith(RobolectricTestRunner.class)
public class InternalAdPlayerTest {

    @Test
    public void creativePlaysToTheEndAndItsTrackingUrlsAreCalled() throws Exception {
        int port = StubServers.freePort();
        Process server = StubServers.start(port, Collections.emptyMap());
        try {
            CommonContext.INSTANCE.setContext(RuntimeEnvironment.getApplication());
            String base = "http://127.0.0.1:" + port + "/";
            // The ad carries one impression URL, two tracking events and an empty last list; the
            // creative and every tracker point at the local server, so each hit shows up in its
            // track report.
            AdBaseManagerStandIn.Ad ad = new AdBaseManagerStandIn.Ad(base + "creative/ad1.wav",
                    Collections.singletonList(base + "track/ad1/impression"),
                    Arrays.asList(new Tracking(base + "track/ad1/start", "start", null),
                            new Tracking(base + "track/ad1/complete", "complete", null)),
                    Collections.emptyList());
            AdSession session = new AdSession();
            // The tracker wraps the session kept here, so the events it publishes can be read back
            // after playback.
            AdBaseManagerStandIn manager = new AdBaseManagerStandIn(ad, new OmsdkTracker(session));
            manager.play(ad.getCreativeUrl());

            String hits = "";
            // Deadline of 30 seconds of real time; the loop stops early once the complete tracker
            // has been hit.
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end && !hits.contains("ad1/complete")) {
                // Advancing the paused main looper lets posted work run, and the real sleep gives
                // other threads time as well.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                hits = MainApplication.readUrl(base + "track");
            }
            assertEquals(AdPlayer.Status.FINISHED, manager.getPlayer().status());
            // The hit report is the failure message, so a missing or doubled hit shows the counts
            // actually seen; the checks also run when the deadline passed without a complete hit.
            assertTrue(hits, hits.contains("\"ad1/impression\": 1"));
            assertTrue(hits, hits.contains("\"ad1/start\": 1"));
            assertTrue(hits, hits.contains("\"ad1/complete\": 1"));
            // Only complete reaches the session's publisher, not start or impression.
            assertEquals(Collections.singletonList("complete"), session.statePublisher.publishedEvents);
        } finally {
            server.destroy();
        }
    }
}
