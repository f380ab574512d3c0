/*
 * Acts as an Android Auto head unit against ListenAndroidAutoService under Robolectric. The test
 * wires the streaming service and Auto service binders by hand and connects a MediaBrowserCompat.
 * It browses the root, stations and shows, then sends a play-from-media-id command through the
 * session's callback and checks the app tunes the chosen station's stream. waitFor and children
 * poll the main looper because feeds load on other threads. The stub server answers the shows
 * request late, so the first browse arrives before the shows exist.
 */
package com.bratebex.listen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.bratebex.listen.model.StationItem;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication;
import com.renvolia.framework.player.StreamingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.mediasession.MediaSessionManager;

import start.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ListenAndroidAutoServiceTest {

    /** Lets the main looper run until the condition holds (feeds load on their own threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round runs 100 ms of main-looper time and sleeps 20 ms so background threads
        // progress. After 300 rounds (at least 6 s of sleep), the final assert fails the test if
        // the condition still does not hold.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Subscribes to parentId, waits for the first onChildrenLoaded and returns the items it
     * delivered. The list and the one-element flag array are final so the anonymous callback can
     * write to them.
     */
    private static List<MediaBrowserCompat.MediaItem> children(MediaBrowserCompat browser, String parentId) throws InterruptedException {
        final List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        final boolean[] loaded = new boolean[1];
        browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String id, List<MediaBrowserCompat.MediaItem> children) {
                items.addAll(children);
                loaded[0] = true;
            }
        });
        waitFor(() -> loaded[0]);
        return items;
    }

    @Test
    public void headUnitBrowsesStationsAndShowsAndPlaysAStation() throws Exception {
        // The shows answer after the app's start has ended (1.5 s late).
        Process server = StubServers.startWithData(Map.of(), Map.of("API_STUB_DELAY_SHOWS", "1.5"));
        try {
            ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
            // Android's part of binding: the streaming service's binder reaches the app, and the
            // Auto service's binder the head unit's browser.
            StreamingService streaming = Robolectric.buildService(StreamingService.class).create().get();
            // Calls onServiceConnected directly with the service's own binder, as Android would
            // after bindService, so the app holds a streaming binder before any play command.
            app.streamingConnection.onServiceConnected(new ComponentName(app, StreamingService.class),
                    streaming.onBind(new Intent(app, StreamingService.class)));
            ComponentName auto = new ComponentName(app, ListenAndroidAutoService.class);
            ListenAndroidAutoService service = Robolectric.buildService(ListenAndroidAutoService.class).create().get();
            // Registers the Auto service's binder for its component, so the bindService done
            // inside connect() reaches this service instance; this must come before connect().
            shadowOf(app).setComponentNameAndServiceForBindService(auto,
                    service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(auto)));

            final boolean[] connected = new boolean[1];
            MediaBrowserCompat browser = new MediaBrowserCompat(app, auto, new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    connected[0] = true;
                }
            }, null);
            browser.connect();
            // connect() answers through the looper, so subscribing waits until onConnected has
            // run.
            waitFor(() -> connected[0]);
            // Shows asked for before the app has started are listed once they load.
            List<MediaBrowserCompat.MediaItem> early = children(browser, ListenAndroidAutoService.SHOWS);
            // get(0) on both sides throws if either the shows feed or the early answer is empty,
            // so an empty early answer fails here.
            assertEquals(app.showsFeed.getShows().get(0).title, early.get(0).getDescription().getTitle());

            List<MediaBrowserCompat.MediaItem> root = children(browser, browser.getRoot());
            // The root holds exactly two nodes, stations first and shows second; the lines below
            // rely on that order.
            assertEquals(2, root.size());
            List<MediaBrowserCompat.MediaItem> stations = children(browser, root.get(0).getMediaId());
            // Every station in the init feed is listed, and the first item follows the feed's
            // order.
            assertEquals(app.initFeed.getStations().size(), stations.size());
            assertEquals(app.initFeed.getStations().get(0).getName(), stations.get(0).getDescription().getTitle());
            List<MediaBrowserCompat.MediaItem> shows = children(browser, root.get(1).getMediaId());
            assertEquals(app.showsFeed.getShows().get(0).title, shows.get(0).getDescription().getTitle());
            // Show items are browsable nodes rather than playable ones.
            assertTrue(shows.get(0).isBrowsable());

            MediaBrowserCompat.MediaItem chosen = stations.get(stations.size() - 1);
            // Android's part of the head unit's play command: the session the browser hands out
            // delivers it to the callback set on it.
            MediaSessionCompat compat = MediaSessionManager.getInstance(app).mediaSession;
            // Equal tokens show the browser was handed the app's own MediaSessionManager session,
            // so a command on it reaches the app.
            assertEquals(compat.getSessionToken(), browser.getSessionToken());
            MediaSession session = (MediaSession) compat.getMediaSession();
            // The framework session's mCallback field holds a wrapper whose own mCallback is the
            // MediaSession.Callback set on the session. These field names come from the platform
            // classes Robolectric runs, so the lookup depends on them.
            MediaSession.Callback callback = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mCallback"), "mCallback");
            callback.onPlayFromMediaId(chosen.getMediaId(), null);
            // Either state counts, since buffering may not reach playing within the wait.
            waitFor(() -> app.playerState == StreamingApplication.PlayerState.BUFFERING
                    || app.playerState == StreamingApplication.PlayerState.PLAYING);
            StationItem station = app.currentStation;
            // A station's media id is its id followed by '|live'.
            assertEquals(chosen.getMediaId(), station.getId() + "|live");
            // The streaming binder gets the station's HQ URL as its stream.
            assertEquals(station.getHqUrl(), app.streamingBinder.streamUrl);
        } finally {
            if (server != null) server.destroy();
        }
    }
}
