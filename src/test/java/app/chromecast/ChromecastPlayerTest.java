/*
 * Runs the whole app under Robolectric against a server process and checks the cast layer, where
 * AimChromecast's instance is a ChromecastPlayer. With no device, the cast menu item stays hidden.
 * When a route is selected, playing audio moves to the device's remote client, and later plays,
 * play-bar taps, seeks and rewinds go there too. Ending the session brings a live station back to
 * the phone's streaming binder. Each test starts the server first and destroys it in finally.
 * Because Robolectric's main looper is paused, app callbacks posted there run only when waitFor
 * advances it.
 */
package app.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.mediarouter.media.MediaRouter;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.NowPlayingActivity;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.SolmelixFeed;
import com.bratebex.listen.model.StationItem;
import com.google.android.gms.cast.MediaStatus;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication;
import com.renvolia.framework.player.StreamingService;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.playbar.MainPlayerActivity;
import castdevice.CastDeviceStandIn;
import start.AppStarter;
import start.PlayServicesPresent;
import start.RealTimeAudioTrack;
import start.StandInCastContext;

@RunWith(RobolectricTestRunner.class)
public class ChromecastPlayerTest {

    /**
     * Polls up to 300 rounds; each round runs 100 ms of main-looper time and sleeps 20 ms of real
     * time. The sleep lets network and playback threads progress, so a condition gets about 30 s
     * of looper time.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checks the condition once more so that a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A fresh MenuBuilder filled by onCreateOptionsMenu shows the cast item's visibility as it is
     * now.
     */
    private static MenuItem castButton(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.media_route_menu_item);
    }

    @Test
    public void withNoCastDeviceTheCastButtonStaysHidden() throws Exception {
        // The null check in finally means a missing process skips destroy.
        Process server = AppStarter.startStubServer();
        try {
            Activity activity = AppStarter.launch(null, Duration.ofSeconds(20));
            // With no cast shadows configured, the player exists but reports unavailable, so the
            // route item stays hidden.
            assertTrue(AimChromecast.getInstance() instanceof ChromecastPlayer);
            assertFalse(AimChromecast.getInstance().isAvailable());
            assertFalse(castButton(activity).isVisible());
        } finally {
            if (server != null) server.destroy();
        }
    }

    /**
     * Instrumenting CastContext and GoogleApiAvailability lets the listed shadows replace them, so
     * the cast framework can start under Robolectric.
     */
    @Test
    @Config(instrumentedPackages = {"com.google.android.gms.cast.framework.CastContext", "com.google.android.gms.common.GoogleApiAvailability"},
            shadows = {PlayServicesPresent.class, StandInCastContext.class, RealTimeAudioTrack.class})
    public void choosingTheCastDeviceMovesTheStationThereAndEndingTheSessionBringsItBack() throws Exception {
        Process server = AppStarter.startStubServer();
        try {
            Activity activity = AppStarter.launch(null, Duration.ofSeconds(20));
            ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
            ChromecastPlayer cast = (ChromecastPlayer) AimChromecast.getInstance();
            // Discovery finishes asynchronously, so availability is polled before the menu is
            // checked.
            waitFor(cast::isAvailable);
            assertTrue(castButton(activity).isVisible());

            // Android's part of binding the streaming service; then a station plays on the phone.
            StreamingService streaming = Robolectric.buildService(StreamingService.class).create().get();
            // Robolectric does not bind services for the app, so the test builds StreamingService
            // and hands its binder to the app's connection, as Android would.
            app.streamingConnection.onServiceConnected(new ComponentName(app, StreamingService.class),
                    streaming.onBind(new Intent(app, StreamingService.class)));
            StationItem station = app.initFeed.getStations().get(0);
            app.setLiveStream(station.getName(), station.getDescription(), station.getHqUrl(), station.getLqUrl(), true);
            app.playLive();
            // Either state is accepted because the stream may still be buffering when playback
            // starts.
            waitFor(() -> app.playerState == StreamingApplication.PlayerState.BUFFERING
                    || app.playerState == StreamingApplication.PlayerState.PLAYING);

            // The cast button's chooser selects the device's route.
            MediaRouter router = MediaRouter.getInstance(app);
            MediaRouter.RouteInfo device = null;
            // Routes are matched by id suffix; if several match, the last one wins.
            for (MediaRouter.RouteInfo route : router.getRoutes()) {
                if (route.getId().endsWith(CastDeviceStandIn.ROUTE_ID)) device = route;
            }
            assertNotNull(device);
            // Records only events from the phone's streaming binder, to show that the handover
            // stopped local playback.
            final List<StreamingApplication.PlayerState> local = new ArrayList<>();
            app.addAudioEventListener(event -> {
                if (event.getSource() == app.streamingBinder) local.add(event.state);
            });
            device.select();
            CastDeviceStandIn.Client remote = CastDeviceStandIn.get().sessionManager.current.client;
            waitFor(() -> remote.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
            assertTrue(cast.isConnected());
            assertTrue(cast.isCasting());
            // get(0) throws if the phone binder reported nothing, so this also checks that a
            // STOPPED event arrived first.
            assertEquals(StreamingApplication.PlayerState.STOPPED, local.get(0));
            assertEquals(station.getHqUrl(), remote.getMediaInfo().getContentId());
            assertEquals(StreamingApplication.PlayerState.PLAYING, cast.playerState);
            // ChromecastPlayer must drive the same client object the device session exposes.
            assertSame(cast.mediaClient, remote);

            // While casting, the next station the app plays goes to the device too.
            StationItem next = app.initFeed.getStations().get(app.initFeed.getStations().size() - 1);
            app.setLiveStream(next.getName(), next.getDescription(), next.getHqUrl(), next.getLqUrl(), true);
            app.playLive();
            waitFor(() -> next.getHqUrl().equals(remote.getMediaInfo().getContentId()) && remote.isPlaying());

            // After the session ends, the phone binder resumes the station last sent to the
            // device, not the first one.
            cast.endSession();
            waitFor(() -> app.streamingBinder.state == StreamingApplication.PlayerState.BUFFERING
                    || app.streamingBinder.state == StreamingApplication.PlayerState.PLAYING);
            assertFalse(cast.isConnected());
            assertEquals(next.getHqUrl(), app.streamingBinder.streamUrl);
        } finally {
            if (server != null) server.destroy();
        }
    }

    @Test
    @Config(instrumentedPackages = {"com.google.android.gms.cast.framework.CastContext", "com.google.android.gms.common.GoogleApiAvailability"},
            shadows = {PlayServicesPresent.class, StandInCastContext.class, RealTimeAudioTrack.class})
    public void aCastEpisodePausesAndResumesOnTheDeviceFromThePlayBar() throws Exception {
        Process server = AppStarter.startStubServer();
        try {
            MainPlayerActivity activity = (MainPlayerActivity) AppStarter.launch(null, Duration.ofSeconds(20));
            ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
            ChromecastPlayer cast = (ChromecastPlayer) AimChromecast.getInstance();
            waitFor(cast::isAvailable);
            // Fetches page 1 of channel 7's episodes, up to 100 per page, straight from the API
            // base URL.
            SolmelixFeed feed = new SolmelixFeed();
            try (InputStream in = new URL(app.getString(R.string.api_base_url)
                    + "solmelix?type=podcast_episode&podcast_episode.PodcastChannelId=7&_pp=100&_p=1").openStream()) {
                feed.parseData(in);
            }
            AudibleItem episode = feed.getSolmelix().get(0);
            app.playAudible(episode);
            waitFor(() -> app.onDemandBinder.state == StreamingApplication.PlayerState.PLAYING);

            // Unlike the previous test, every matching route is selected here.
            for (MediaRouter.RouteInfo route : MediaRouter.getInstance(app).getRoutes()) {
                if (route.getId().endsWith(CastDeviceStandIn.ROUTE_ID)) route.select();
            }
            CastDeviceStandIn.Client remote = CastDeviceStandIn.get().sessionManager.current.client;
            waitFor(() -> remote.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
            assertEquals(episode.hqUrl, remote.getMediaInfo().getContentId());
            // While the device plays, the app reports on-demand playback as playing.
            assertTrue(app.isOnDemandPlaying());
            final List<StreamingApplication.PlayerState> phone = new ArrayList<>();
            app.addAudioEventListener(event -> {
                if (event.getSource() == app.onDemandBinder) phone.add(event.state);
            });

            // The play bar's podcast button pauses and resumes the device; the phone stays silent.
            activity.onPodcastPlayStopButtonListener(null);
            waitFor(() -> remote.getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED && app.isOnDemandPaused());
            activity.onPodcastPlayStopButtonListener(null);
            waitFor(() -> remote.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
            // A position above zero shows the episode advanced on the device across the pause and
            // resume.
            assertTrue(remote.getApproximateStreamPosition() > 0);

            // An episode started during the session (as a show page does) plays on the device.
            AudibleItem next = feed.getSolmelix().get(1);
            app.playAudible(next);
            waitFor(() -> next.hqUrl.equals(remote.getMediaInfo().getContentId()) && remote.isPlaying());
            // The phone's on-demand binder must never have buffered or played the second episode.
            assertFalse(phone.contains(StreamingApplication.PlayerState.PLAYING) || phone.contains(StreamingApplication.PlayerState.BUFFERING));

            // Now Playing reads and moves the device (its 60 s episode): the seek bar, then 30 s back, which it shows.
            activity.findViewById(R.id.btnNowPlaying).performClick();
            // startNext returns the activity that the Now Playing click started.
            NowPlayingActivity nowPlaying = (NowPlayingActivity) AppStarter.startNext();
            waitFor(() -> app.getDuration() == 60000);
            TextView shown = nowPlaying.findViewById(R.id.txtProgress), length = nowPlaying.findViewById(R.id.txtDuration);
            waitFor(() -> length.getText().toString().equals("01:00"));
            SeekBar seek = nowPlaying.findViewById(R.id.skProgress);
            // Progress 50 is expected to land at 30000 ms of the 60000 ms episode; the 2 s window
            // allows for playback moving on.
            seek.setProgress(50);
            // setProgress alone does not seek; the activity acts in onStopTrackingTouch, so the
            // test calls it as a finger lift would.
            shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
            assertTrue(remote.getApproximateStreamPosition() >= 30000 && remote.getApproximateStreamPosition() < 32000);
            nowPlaying.findViewById(R.id.btnRewind).performClick();
            // Rewinding 30 s from about 30 s leaves the device under 2 s.
            assertTrue(remote.getApproximateStreamPosition() < 2000);
            // The shown time is whole seconds, so 1500 ms reads "00:01".
            assertTrue(AppStarter.visibleTexts(nowPlaying).contains(String.format("00:%02d", remote.getApproximateStreamPosition() / 1000)));
            // The device plays on and the time follows it.
            waitFor(() -> remote.getApproximateStreamPosition() >= 3000
                    && shown.getText().toString().equals(String.format("00:%02d", remote.getApproximateStreamPosition() / 1000)));
            cast.endSession();
        } finally {
            // The local user store outlives the test (a static instance): leave continue listening empty.
            for (AudibleOnDemandItem item : ListeningManager.getInstance().getSolmelix()) {
                // Each stored item is deleted by id so later tests start with an empty list.
                ListeningManager.getInstance().deleteAudible(item.id);
            }
            if (server != null) server.destroy();
        }
    }
}
