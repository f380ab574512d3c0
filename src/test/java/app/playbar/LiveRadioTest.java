package app.playbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.NowPlayingActivity;
import com.bratebex.listen.controller.activity.SleepActivity;
import com.bratebex.listen.controller.activity.StationMoreActivity;
import com.bratebex.listen.model.StationItem;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication.PlayerState;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppStarter;

@RunWith(RobolectricTestRunner.class)
public class LiveRadioTest {

    private Process server;
    private ListenMainApplication app;
    private MainPlayerActivity home;

    @Before
    public void startHome() throws Exception {
        server = AppStarter.startStubServer();
        home = (MainPlayerActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        app = (ListenMainApplication) MainApplication.instance;
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
    }

    @After
    public void stopServer() {
        // Robolectric never pauses the Now Playing screen that a test leaves open.
        NowPlayingActivity.isVisible = false;
        if (server != null) server.destroy();
    }

    /** Lets the player and the main looper run until the condition holds (at most 20 s of clock). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void stationPlaysAndItsIcyTitleShowsInThePlayBarAndNowPlaying() throws Exception {
        // What a tap on a home station row does.
        home.changeStation(app.initFeed.getStation("bright"), null);
        waitFor(() -> app.playerState == PlayerState.PLAYING && app.isPlaying());
        waitFor(() -> "Sunny Days - The Brights".equals(text(home, R.id.txtNowPlayingLine2)));
        assertEquals("Bright FM", text(home, R.id.txtNowPlayingLine1));

        home.findViewById(R.id.btnNowPlaying).performClick();
        Activity nowPlaying = AppStarter.startNext();
        assertTrue(nowPlaying instanceof NowPlayingActivity);
        waitFor(() -> "The Brights".equals(text(nowPlaying, R.id.txtNowPlayingLine2)));
        assertEquals("Sunny Days", text(nowPlaying, R.id.txtNowPlayingLine1));
        assertEquals("Recently played on Bright FM", text(nowPlaying, R.id.txtTracklistTitle));
        assertEquals(1, AppStarter.visibleTexts(nowPlaying).stream().filter("Live"::equals).count());

        // Stop and play again, from Now Playing and from the play bar.
        nowPlaying.findViewById(R.id.btnPlayerPlayStop).performClick();
        waitFor(() -> !app.isPlaying() && app.playerState == PlayerState.STOPPED);
        nowPlaying.findViewById(R.id.btnPlayerPlayStop).performClick();
        waitFor(() -> app.playerState == PlayerState.PLAYING);
        home.findViewById(R.id.btnPlayerPlayStop).performClick();
        waitFor(() -> !app.isPlaying());
        home.findViewById(R.id.btnPlayerPlayStop).performClick();
        waitFor(() -> app.playerState == PlayerState.PLAYING);
    }

    @Test
    public void adBreakInTheStreamReachesThePlayBarWithItsAdKeys() throws Exception {
        // The config's adsEnabled opens the play bar's in-stream ad path.
        assertTrue(MainApplication.adsEnabled);
        List<String> metadata = new CopyOnWriteArrayList<>();
        app.addAudioEventListener(event -> {
            if (event.state == PlayerState.METADATA) metadata.add(event.data.getString("metadata"));
        });
        app.loginSkipped = true;
        // The stand-in's Retro Hits stream is in an ad break (data/streams.json).
        home.changeStation(app.initFeed.getStation("retro"), null);
        waitFor(() -> "Advert break".equals(text(home, R.id.txtNowPlayingLine2)));
        Map<String, String> ad = MainPlayerActivity.parseMetadata(metadata.get(0));
        assertEquals("30000", ad.get("durationMilliseconds"));
        assertEquals("midroll", ad.get("insertionType"));
        assertEquals("retro-break-1", ad.get("oblenoContext"));
    }

    @Test
    public void sleepTimeEnteredInSleepActivityStopsPlaybackWhenItRunsOut() throws Exception {
        home.changeStation(app.initFeed.getStation("bright"), null);
        waitFor(() -> app.playerState == PlayerState.PLAYING);
        home.openStationMoreActivity("bright");
        ((StationMoreActivity) AppStarter.startNext()).onSleepTimerButtonListener(null);
        SleepActivity sleep = (SleepActivity) AppStarter.startNext();
        assertEquals("00:00", text(sleep, R.id.edtTime));
        sleep.timeEditText.getText().insert(4, "5");
        assertEquals("00:05", text(sleep, R.id.edtTime));
        sleep.findViewById(R.id.btnSet).performClick();
        waitFor(() -> text(sleep, R.id.edtTime).equals("00:03"));
        assertTrue(app.isPlaying());
        waitFor(() -> !app.isPlaying() && sleep.findViewById(R.id.btnSet).getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusedStreamEndsInTheAppsErrorMessage() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        List<Object> reports = new CopyOnWriteArrayList<>();
        app.stateMonitor.addObserver((monitor, report) -> reports.add(report));
        app.setLiveStream("Closed", "", "http://127.0.0.1:" + closedPort + "/stream/none.wav", null, true);
        app.playLive();
        for (int i = 0; i < 300 && reports.stream().noneMatch(r -> r instanceof Exception); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        Exception error = (Exception) reports.stream().filter(r -> r instanceof Exception).findFirst().get();
        assertEquals("The stream could not be reconnected", error.getMessage());
        assertFalse(app.isPlaying());
    }

    @Test
    public void playBarPausesAndResumesAnHlsStation() throws Exception {
        StationItem station = app.initFeed.getStation("bright");
        home.changeStation(station, null);
        waitFor(() -> app.playerState == PlayerState.PLAYING);
        // The station's HLS location (test data): the play bar's seekable button pauses and resumes.
        Map<String, String> hls = new HashMap<>();
        hls.put("id", "bright_hls");
        hls.put("highQualityHLSStreamUrl", "http://127.0.0.1/bright.m3u8");
        hls.put("lowQualityHLSStreamUrl", "http://127.0.0.1/bright.m3u8");
        station.add(hls);
        station.setCurrentStation("bright_hls");
        home.findViewById(R.id.btnRadioPlayerPlayStop).performClick();
        waitFor(() -> app.playerState == PlayerState.PAUSED && !app.isPlaying() && app.isPaused());
        home.findViewById(R.id.btnRadioPlayerPlayStop).performClick();
        waitFor(() -> app.playerState == PlayerState.PLAYING && app.isPlaying());
    }
}
