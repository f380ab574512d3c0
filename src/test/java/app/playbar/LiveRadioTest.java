/*
 * Drives live radio through the home play bar and the Now Playing screen against a local stub
 * server that this class fills with its own data. The data adds a premium station "deep", with a
 * live HLS stream and a 20 s current track, and a premium user. Each test launches the home
 * activity first and then changes stations, clicks the player controls or opens follow-on
 * activities through AppStarter.startNext(). waitFor() advances the main looper until the player
 * state or the screen text matches. Together the tests cover ICY titles, in-stream ad metadata,
 * the sleep timer, a refused stream, HLS pause and resume, premium skips with the return to live,
 * and the premium prompt for other users.
 */
package app.playbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.LoginPasswordActivity;
import com.bratebex.listen.controller.activity.NowPlayingActivity;
import com.bratebex.listen.controller.activity.PremiumActivity;
import com.bratebex.listen.controller.activity.SleepActivity;
import com.bratebex.listen.controller.activity.StationMoreActivity;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationManager;
import com.bratebex.listen.model.StationSkipManager;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.StreamingApplication.PlayerState;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStarter;
import start.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LiveRadioTest {

    /**
     * The server belongs to one test and is destroyed in stopServer().
     */
    private Process server;
    private ListenMainApplication app;
    private MainPlayerActivity home;

    @Before
    public void startHome() throws Exception {
        // Started before the launch, so the init feed the app loads at startup already contains
        // the Deep Cuts station.
        server = ownServer();
        home = (MainPlayerActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        app = (ListenMainApplication) MainApplication.instance;
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
    }

    @After
    public void stopServer() {
        // Robolectric never pauses the Now Playing screen that a test leaves open.
        NowPlayingActivity.isVisible = false;
        // Null when ownServer() threw before assigning it.
        if (server != null) server.destroy();
    }

    /**
     * The stand-in on a port of its own, with the class's data (API_STUB_DATA) over the shipped: a
     * premium station Deep Cuts whose live HLS stream allows skips within its window, and a premium user.
     */
    private static Process ownServer() throws Exception {
        JSONArray stations = new JSONArray(StubServers.shipped("stationlist.json"));
        // A copy of the first shipped station, made by serializing and parsing it again, with its
        // id, name, code, skip flag and now-playing data overridden. The 20 s nowPlayingDuration
        // is the distance the premium skip test expects to move back.
        stations.put(new JSONObject(stations.getJSONObject(0).toString()).put("stationId", 105).put("stationName", "Deep Cuts")
                .put("stationCode", "deep").put("hlsDvrSkipEnabled", 1).put("stationNowPlaying", new JSONObject()
                        .put("nowPlayingTrack", "Long Way Down").put("nowPlayingArtist", "The Undertow").put("nowPlayingDuration", 20)));
        JSONArray users = new JSONArray(StubServers.shipped("users.json")).put(new JSONObject().put("id", "2001")
                .put("email", "premium@example.com").put("password", "premium123").put("premiumStatus", new JSONObject().put("premium", true)));
        return StubServers.startWithData(Map.of("stationlist.json", stations.toString(), "users.json", users.toString(),
                "init.xml", StubServers.shipped("init.xml").replace("</stations>", "<station id=\"deep\" app=\"radio\" name=\"Deep Cuts\" "
                        + "description=\"Album tracks\" color=\"#1E3C5A\" loginRequired=\"no\" highQualityStreamUrl=\"{base}stream/deep.wav\" "
                        + "lowQualityStreamUrl=\"{base}stream/deep.wav\" highQualityPremiumStreamUrl=\"{base}stream/deep.wav\" "
                        + "lowQualityPremiumStreamUrl=\"{base}stream/deep.wav\" highQualityHLSStreamUrl=\"{base}live/deep.m3u8\" "
                        + "lowQualityHLSStreamUrl=\"{base}live/deep.m3u8\"/></stations>")));
    }

    private static boolean shown(Activity activity, int id) {
        // isShown() is true only when the view and every ancestor are visible, so a view inside a
        // hidden layout counts as not shown.
        return activity.findViewById(id).isShown();
    }

    /** Lets the player and the main looper run until the condition holds (at most 20 s of clock). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 100 ms looper clock and 20 ms real sleep; the final assertion fails
        // the test here when the condition never holds.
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
        // Exactly one visible "Live" label is allowed on the screen.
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
        // Collects each METADATA event's raw string in arrival order; the list can take adds from
        // the listener while the test reads it.
        app.addAudioEventListener(event -> {
            if (event.state == PlayerState.METADATA) metadata.add(event.data.getString("metadata"));
        });
        app.loginSkipped = true;
        // The stand-in's Retro Hits stream is in an ad break (data/streams.json).
        home.changeStation(app.initFeed.getStation("retro"), null);
        waitFor(() -> "Advert break".equals(text(home, R.id.txtNowPlayingLine2)));
        // The first metadata string carries the ad keys, split by parseMetadata into a key-value
        // map.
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
        // Index 4 is the end of "00:00", so inserting "5" there turns it into "00:05".
        sleep.timeEditText.getText().insert(4, "5");
        assertEquals("00:05", text(sleep, R.id.edtTime));
        sleep.findViewById(R.id.btnSet).performClick();
        // Counting down from 00:05 to 00:03 has to fit in waitFor's 20 s of looper clock, and
        // playback must still be running at that point.
        waitFor(() -> text(sleep, R.id.edtTime).equals("00:03"));
        assertTrue(app.isPlaying());
        // When the timer runs out, playback stops and the Set button is visible again.
        waitFor(() -> !app.isPlaying() && sleep.findViewById(R.id.btnSet).getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusedStreamEndsInTheAppsErrorMessage() throws Exception {
        Exception error = AppStarter.playRefusedStream(app, "Closed");
        // The refused stream ends in the app's own error message, and nothing is left playing.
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
        // Adds an HLS location to the playing station and makes it current, without restarting
        // playback.
        station.add(hls);
        station.setCurrentStation("bright_hls");
        // On an HLS location the seekable play bar button pauses rather than stops, and the second
        // click resumes.
        home.findViewById(R.id.btnRadioPlayerPlayStop).performClick();
        waitFor(() -> app.playerState == PlayerState.PAUSED && !app.isPlaying() && app.isPaused());
        home.findViewById(R.id.btnRadioPlayerPlayStop).performClick();
        waitFor(() -> app.playerState == PlayerState.PLAYING && app.isPlaying());
    }

    @Test
    public void premiumUserOnTheHlsStationSkipsWithinItsWindowAndReturnsToLive() throws Exception {
        // Signs in on the password screen (as LoginActivity opens it) as the class's premium user.
        Activity login = Robolectric.buildActivity(LoginPasswordActivity.class,
                new Intent(home, LoginPasswordActivity.class).putExtra("email", "premium@example.com")).setup().get();
        ((EditText) login.findViewById(R.id.edtPassword)).setText("premium123");
        login.findViewById(R.id.lytButton).performClick();
        waitFor(() -> app.isPremium());
        home.changeStation(app.initFeed.getStation("deep"), null);
        // A premium user is given the station's HLS stream, which the player reports as
        // LIVE_SEEKABLE.
        waitFor(() -> app.playerState == PlayerState.PLAYING && app.streamingBinder.getAudioType() == AudioEvent.AudioType.LIVE_SEEKABLE);
        assertTrue(app.streamUrl.endsWith("/live/deep.m3u8"));

        home.findViewById(R.id.btnNowPlaying).performClick();
        NowPlayingActivity nowPlaying = (NowPlayingActivity) AppStarter.startNext();
        waitFor(() -> shown(nowPlaying, R.id.lytRadioSeekableControls) && shown(nowPlaying, R.id.btnRadioSkip));
        // At the live edge there is nothing to return to, so the Live button is hidden.
        assertFalse(shown(nowPlaying, R.id.btnRadioLive1));
        int skips = StationSkipManager.getInstance().getSkipsAvailable();
        nowPlaying.findViewById(R.id.btnRadioSkip).performClick();
        // Back by the current track's 20 s, one skip used; the screen offers Live and shows the skips left.
        assertEquals(skips - 1, StationSkipManager.getInstance().getSkipsAvailable());
        // The skip moves back by the current track's 20 s; 15000 ms leaves room for the playback
        // that continues during the check.
        assertTrue(app.streamingBinder.getLiveOffset() >= 15000);
        waitFor(() -> app.playerState == PlayerState.PLAYING && shown(nowPlaying, R.id.btnRadioLive1)
                && String.valueOf(skips - 1).equals(text(nowPlaying, R.id.txtRadioPremiumSkips)));
        // After the skip the station manager no longer reports live.
        assertFalse(StationManager.getInstance().isLive());

        nowPlaying.findViewById(R.id.btnRadioLive1).performClick();
        waitFor(() -> app.playerState == PlayerState.PLAYING && StationManager.getInstance().isLive() && !shown(nowPlaying, R.id.btnRadioLive1));
        // Back at live, the offset is under 5 s and the Live button is hidden again.
        assertTrue(app.streamingBinder.getLiveOffset() < 5000);
    }

    @Test
    public void nonPremiumUserSkippingOnThePremiumStationIsSentToThePremiumPrompt() throws Exception {
        home.changeStation(app.initFeed.getStation("deep"), null);
        waitFor(() -> app.playerState == PlayerState.PLAYING);
        // Not premium: the station's own stream, not its HLS one.
        assertTrue(app.streamUrl.endsWith("/stream/deep.wav"));
        home.findViewById(R.id.btnNowPlaying).performClick();
        NowPlayingActivity nowPlaying = (NowPlayingActivity) AppStarter.startNext();
        waitFor(() -> shown(nowPlaying, R.id.btnRadioSkip));
        int skips = StationSkipManager.getInstance().getSkipsAvailable();
        nowPlaying.findViewById(R.id.btnRadioSkip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStarter.startNext() instanceof PremiumActivity);
        // The refused skip sends the user to PremiumActivity and uses up none of the skips.
        assertEquals(skips, StationSkipManager.getInstance().getSkipsAvailable());
    }
}
