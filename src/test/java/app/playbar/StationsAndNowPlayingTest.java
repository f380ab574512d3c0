package app.playbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStarter.click;
import static start.AppStarter.find;
import static start.AppStarter.settle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.BrowserActivity;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.controller.activity.NowPlayingActivity;
import com.bratebex.listen.controller.activity.RegionActivity;
import com.bratebex.listen.controller.activity.StationMoreActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.ListeningManager;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication.PlayerState;
import com.renvolia.framework.player.StreamingService;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.solmelix.SettingsFragment;
import app.solmelix.ShowSolmelixFragment;
import app.solmelix.StationsFragment;
import app.solmelix.StationsFragment2;
import start.AppStarter;
import start.StubServers;

/**
 * The station lists, the station sheet and the region picker, Now Playing on a station (its recent
 * tracks, next and previous station) and on an episode, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class StationsAndNowPlayingTest {
    private Process server;
    private MainActivity main;
    private ListenMainApplication app;

    @Before
    public void start() throws Exception {
        server = ownServer();
        main = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        app = (ListenMainApplication) MainApplication.instance;
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
    }

    @After
    public void stop() {
        NowPlayingActivity.isVisible = false;
        // The local user store outlives the test (a static instance): leave continue listening empty.
        for (AudibleOnDemandItem item : ListeningManager.getInstance().getSolmelix()) {
            ListeningManager.getInstance().deleteAudible(item.id);
        }
        app.relatedSolmelixFeed.stopFeed();
        if (server != null) server.destroy();
    }

    @Test
    public void stationListsSheetAndRegionPicker() throws Exception {
        // Home's "More stations" opens the full list, where a tap plays the station and closes the list.
        main.findViewById(R.id.btnMoreStations).performClick();
        settle(10);
        StationsFragment all = (StationsFragment) main.getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);
        row(all.recyclerView, "Bright FM").findViewById(R.id.lytButton).performClick();
        waitUntil(() -> app.playerState == PlayerState.PLAYING && "bright".equals(app.currentStation.getId()));
        assertTrue(all.isRemoving() || !all.isAdded());

        main.selectTab(1, true);
        waitUntil(() -> StationsFragment2.instance != null);
        settle(10);
        RecyclerView list = StationsFragment2.instance.recyclerView;
        row(list, "Bright FM").findViewById(R.id.btnFavourite).performClick();
        Activity sheet = AppStarter.startNext();
        assertTrue(sheet instanceof StationMoreActivity);
        click(sheet, "Bright FM schedule");
        assertTrue(AppStarter.startNext() instanceof BrowserActivity);
        // Harbour FM's brand colour is no colour: its schedule opens all the same.
        row(list, "Harbour FM").findViewById(R.id.btnFavourite).performClick();
        click(AppStarter.startNext(), "Harbour FM schedule");
        assertTrue(AppStarter.startNext() instanceof BrowserActivity);

        // Calm Radio has two regions: the first tap opens the picker; once a region is stored, a tap plays it.
        row(list, "Calm Radio").findViewById(R.id.lytButton).performClick();
        settle(5);
        Activity region = AppStarter.startNext();
        assertTrue(region instanceof RegionActivity);
        waitFor(region, "Calm Radio South");
        waitFor(region, "A to Z");
        tapRow(region.getWindow().getDecorView(), "Calm Radio South");
        settle(5);
        assertTrue(region.isFinishing());
        row(list, "Calm Radio").findViewById(R.id.lytButton).performClick();
        waitUntil(() -> app.playerState == PlayerState.PLAYING);
        assertEquals("calm_south", app.currentStation.getId());

        // Another region chosen in settings while the station plays: the play bar names it and it is heard; a tap keeps it.
        main.selectTab(4, true);
        waitUntil(() -> SettingsFragment.instance != null && SettingsFragment.instance.getActivity() == main && SettingsFragment.instance.rootView != null
                && find(SettingsFragment.instance.rootView, "Calm Radio") != null);
        tapRow(SettingsFragment.instance.rootView, "Calm Radio");
        region = AppStarter.startNext();
        waitFor(region, "Calm Radio North");
        tapRow(region.getWindow().getDecorView(), "Calm Radio North");
        waitUntil(() -> app.streamUrl.endsWith("?region=north") && app.playerState == PlayerState.PLAYING);
        waitUntil(() -> "Calm Radio North".contentEquals(((TextView) main.findViewById(R.id.txtNowPlayingLine1)).getText()));
        main.selectTab(1, true);
        waitUntil(() -> StationsFragment2.instance != null && StationsFragment2.instance.isResumed());
        settle(10);
        row(StationsFragment2.instance.recyclerView, "Calm Radio").findViewById(R.id.lytButton).performClick();
        settle(5);
        assertEquals("calm_north", app.currentStation.getId());
        assertTrue(app.streamUrl.endsWith("?region=north") && app.playerState == PlayerState.PLAYING);
    }

    @Test
    public void nowPlayingListsTheStationsRecentTracks() throws Exception {
        NowPlayingActivity nowPlaying = openNowPlayingOn("harbour");
        waitFor(nowPlaying, "Low Tide");
        assertTrue(AppStarter.visibleTexts(nowPlaying).contains("Recently played on Harbour FM"));
        assertFalse(AppStarter.visibleTexts(nowPlaying).contains("No tracks to show yet."));
        // Newest first: artist and track of each.
        RecyclerView tracks = nowPlaying.findViewById(R.id.recTracklistItems);
        assertEquals(2, tracks.getAdapter().getItemCount());
        assertEquals("The Quay", ((TextView) tracks.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Harbour Lights", ((TextView) tracks.getChildAt(0).findViewById(R.id.txtInfo)).getText().toString());
        assertEquals("Low Tide", ((TextView) tracks.getChildAt(1).findViewById(R.id.txtInfo)).getText().toString());
    }

    @Test
    public void nextAndPreviousOnNowPlayingAndTheMediaKeysPlayTheNeighbouringStations() throws Exception {
        NowPlayingActivity nowPlaying = openNowPlayingOn("bright");
        settle(10);
        nowPlaying.findViewById(R.id.btnNext).performClick();
        waitUntil(() -> "harbour".equals(app.currentStation.getId()) && app.playerState == PlayerState.PLAYING
                && app.streamUrl.endsWith("/stream/harbour.wav"));
        waitFor(nowPlaying, "Recently played on Harbour FM");
        waitFor(nowPlaying, "Low Tide");
        nowPlaying.findViewById(R.id.btnPrevious).performClick();
        waitUntil(() -> "bright".equals(app.currentStation.getId()) && app.playerState == PlayerState.PLAYING);
        waitFor(nowPlaying, "Recently played on Bright FM");
        nowPlaying.finish();

        // The media keys, through the app's receiver and Android's part: the service named gets the command.
        // Before Bright FM (the first) come Vault FM, premium only (left out of this user's list), and Retro
        // Hits, which needs a login: Calm Radio plays. After it, both are passed over again.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        waitUntil(() -> "calm".equals(app.currentStation.getId()) && app.playerState == PlayerState.PLAYING);
        waitUntil(() -> "Calm Radio".contentEquals(((TextView) main.findViewById(R.id.txtNowPlayingLine1)).getText()));
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        waitUntil(() -> "bright".equals(app.currentStation.getId()) && app.playerState == PlayerState.PLAYING);
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        waitUntil(() -> "harbour".equals(app.currentStation.getId()) && app.playerState == PlayerState.PLAYING);
        waitUntil(() -> "Harbour FM".contentEquals(((TextView) main.findViewById(R.id.txtNowPlayingLine1)).getText()));
    }

    @Test
    public void aMediaKeyOnNowPlayingShowsTheNewStationsTitleAndLogo() throws Exception {
        NowPlayingActivity nowPlaying = openNowPlayingOn("harbour");
        waitFor(nowPlaying, "Recently played on Harbour FM");
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        waitUntil(() -> "calm".equals(app.currentStation.getId()) && app.playerState == PlayerState.PLAYING);
        waitFor(nowPlaying, "Recently played on Calm Radio");
        // Calm Radio's logo (stubs/data/img/logo-calm.png) is solid #1E5AAA.
        waitUntil(() -> logoColour(nowPlaying) == 0xFF1E5AAA);
    }

    /** The colour at the middle of Now Playing's station logo, once Glide's fade has put it there (else 0). */
    private static int logoColour(NowPlayingActivity nowPlaying) {
        Drawable logo = ((ImageView) nowPlaying.findViewById(R.id.imgStation)).getDrawable();
        if (logo instanceof TransitionDrawable) logo = ((TransitionDrawable) logo).getDrawable(1);
        if (!(logo instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) logo).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Plays the station from home and opens Now Playing from the play bar. */
    private NowPlayingActivity openNowPlayingOn(String stationId) throws Exception {
        main.changeStation(app.initFeed.getStation(stationId), null);
        waitUntil(() -> app.playerState == PlayerState.PLAYING);
        main.findViewById(R.id.btnNowPlaying).performClick();
        return (NowPlayingActivity) AppStarter.startNext();
    }

    private void mediaKey(int code) {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(StreamingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void nowPlayingSeeksAnEpisodeAndPlaysARelatedEpisode() throws Exception {
        main.selectTab(2, true);
        waitFor(main, "Shows");
        settle(20);
        click(main, "The Story Hour");
        waitFor(main, "The Lighthouse");
        ShowSolmelixFragment show = ShowSolmelixFragment.instance;
        RecyclerView.ViewHolder[] episode = {null};
        waitUntil(() -> (episode[0] = show.recyclerView.findViewHolderForAdapterPosition(3)) != null);
        episode[0].itemView.findViewById(R.id.lytButton).performClick();
        waitUntil(() -> show.getParentFragmentManager().findFragmentByTag("EpisodePreviewDialog") != null);
        DialogFragment preview = (DialogFragment) show.getParentFragmentManager().findFragmentByTag("EpisodePreviewDialog");
        preview.getDialog().findViewById(R.id.lytButton).performClick();
        waitUntil(() -> app.isOnDemandPlaying());
        // Home's continue listening row, under its one header.
        main.selectTab(0, true);
        waitFor(main, "View all");
        assertEquals(1, AppStarter.visibleTexts(main).stream().filter("Continue listening"::equals).count());

        main.findViewById(R.id.btnNowPlaying).performClick();
        NowPlayingActivity nowPlaying = (NowPlayingActivity) AppStarter.startNext();
        settle(20);
        SeekBar seek = nowPlaying.findViewById(R.id.skProgress);
        seek.setProgress(25);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 25, true);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        settle(5);
        // The seek bar's quarter of the 60 s episode, then 30 s ahead and back.
        assertTrue(app.getPosition() >= 15000 && app.getPosition() < 20000);
        nowPlaying.findViewById(R.id.btnForward30Secs).performClick();
        settle(5);
        assertTrue(app.getPosition() >= 45000);
        nowPlaying.findViewById(R.id.btnRewind).performClick();
        settle(5);
        assertTrue(app.getPosition() >= 15000 && app.getPosition() < 25000);
        // The shown time follows the position (it goes on in clock time while the screen catches up).
        waitUntil(() -> AppStarter.visibleTexts(nowPlaying).contains(String.format("00:%02d", app.getPosition() / 1000)));
        // Its more button opens the episode's sheet (OnDemandMoreActivity) on the episode's show.
        nowPlaying.findViewById(R.id.btnPodcastMore).performClick();
        Activity more = AppStarter.startNext();
        assertTrue(AppStarter.visibleTexts(more).containsAll(List.of("The Story Hour", "Share")));
        more.finish();

        // The show's other episodes are the related items; a tap plays one.
        waitFor(nowPlaying, "The Old Mill");
        tapRow(nowPlaying.itemsRecycler, "The Old Mill");
        waitUntil(() -> "The Old Mill".equals(app.onDemandQueue.get(app.onDemandQueueIndex).title) && app.isOnDemandPlaying());
    }

    /**
     * The stand-in on a port of its own, with the class's data (API_STUB_DATA) over the shipped: a
     * station Harbour FM between Bright FM and Calm Radio (no brand colour), and Harbour FM's recent tracks; last, a
     * premium-only Vault FM that needs no login; Calm Radio North streams its own URL.
     */
    private static Process ownServer() throws Exception {
        JSONArray stations = new JSONArray(StubServers.shipped("stationlist.json"));
        stations.put(new JSONObject(stations.getJSONObject(0).toString()).put("stationId", 104).put("stationName", "Harbour FM")
                .put("stationCode", "harbour").put("stationBrandColour", "").put("stationNowPlaying", new JSONObject().put("nowPlayingTrack", "Harbour Lights").put("nowPlayingArtist", "The Quay")));
        stations.put(new JSONObject(stations.getJSONObject(0).toString()).put("stationId", 105).put("stationName", "Vault FM")
                .put("stationCode", "vault").put("premiumOnlyStation", 1));
        return StubServers.startWithData(Map.of(
                "init.xml", StubServers.shipped("init.xml").replace("<station id=\"calm\"",
                        "<station id=\"harbour\" app=\"radio\" name=\"Harbour FM\" description=\"Songs from the quay\" color=\"#2A7F62\" "
                                + "highQualityStreamUrl=\"{base}stream/harbour.wav\" lowQualityStreamUrl=\"{base}stream/harbour.wav\" loginRequired=\"no\"/>"
                                + "<station id=\"calm\"").replace("</stations>",
                        "<station id=\"vault\" app=\"radio\" name=\"Vault FM\" description=\"Members only\" color=\"#444444\" "
                                + "highQualityStreamUrl=\"{base}stream/vault.wav\" lowQualityStreamUrl=\"{base}stream/vault.wav\" loginRequired=\"no\"/></stations>")
                        .replaceFirst("(<location id=\"calm_north\"[^>]*?calm\\.wav)(\"[^>]*?calm\\.wav)\"", "$1?region=north$2?region=north\""),
                "stationlist.json", stations.toString(),
                "playlists.json", "{\"harbour\": ["
                        + "{\"nowPlayingTrack\": \"Harbour Lights\", \"nowPlayingArtist\": \"The Quay\", \"nowPlayingDuration\": 200, \"startedSecondsAgo\": 30},"
                        + "{\"nowPlayingTrack\": \"Low Tide\", \"nowPlayingArtist\": \"Sea Glass\", \"nowPlayingDuration\": 240, \"startedSecondsAgo\": 300}]}"));
    }

    /** Taps the button of the row that shows the text. */
    private static void tapRow(View root, String text) {
        View row = find(root, text);
        while (row.findViewById(R.id.lytButton) == null) row = (View) row.getParent();
        row.findViewById(R.id.lytButton).performClick();
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView line = row.findViewById(R.id.txtNowPlayingLine1);
            if (line != null && name.contentEquals(line.getText())) return row;
        }
        throw new AssertionError(name);
    }

    private static void waitFor(Activity activity, String text) throws Exception {
        for (int i = 0; i < 150 && !AppStarter.visibleTexts(activity).contains(text); i++) settle(1);
        assertTrue(text + " in " + AppStarter.visibleTexts(activity), AppStarter.visibleTexts(activity).contains(text));
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) settle(1);
        assertTrue(condition.getAsBoolean());
    }

}
