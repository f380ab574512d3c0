package app.playbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStarter.click;
import static start.AppStarter.find;
import static start.AppStarter.settle;

import android.app.Activity;
import android.view.View;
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

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.solmelix.ShowSolmelixFragment;
import app.solmelix.StationsFragment;
import app.solmelix.StationsFragment2;
import start.AppStarter;

/** The station lists, the station sheet and the region picker, and Now Playing on an episode, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class StationsAndNowPlayingTest {
    private Process server;
    private MainActivity main;
    private ListenMainApplication app;

    @Before
    public void start() throws Exception {
        server = AppStarter.startStubServer();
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

        // Calm Radio has two regions: the first tap opens the picker; once a region is stored, a tap plays it.
        row(list, "Calm Radio").findViewById(R.id.lytButton).performClick();
        settle(5);
        Activity region = AppStarter.startNext();
        assertTrue(region instanceof RegionActivity);
        waitFor(region, "Calm Radio South");
        waitFor(region, "A to Z");
        View south = find(region.getWindow().getDecorView(), "Calm Radio South");
        while (south.findViewById(R.id.lytButton) == null) south = (View) south.getParent();
        south.findViewById(R.id.lytButton).performClick();
        settle(5);
        assertTrue(region.isFinishing());
        row(list, "Calm Radio").findViewById(R.id.lytButton).performClick();
        waitUntil(() -> app.playerState == PlayerState.PLAYING);
        assertEquals("calm_south", app.currentStation.getId());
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
        View oldMill = find(nowPlaying.itemsRecycler, "The Old Mill");
        while (oldMill.findViewById(R.id.lytButton) == null) oldMill = (View) oldMill.getParent();
        oldMill.findViewById(R.id.lytButton).performClick();
        waitUntil(() -> "The Old Mill".equals(app.onDemandQueue.get(app.onDemandQueueIndex).title) && app.isOnDemandPlaying());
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
