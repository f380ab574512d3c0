/*
 * Exercises home, the stations tab, search, show pages, login and My list in Robolectric against
 * stub server processes. Every test gets the default server from startServer; a test needing other
 * data starts a second process kept in ownServer, either from a data directory with ApiUrls
 * pointed at its port (useOwnData) or with StubServers.startWithData, and stopServer destroys
 * both. Tests find rows by their text, tap the row's lytButton, then poll with waitFor and
 * waitUntil, which advance the main looper through AppStarter.settle. Login is done on the
 * password screen, and a later launch in the same test is expected to find the user still logged
 * in.
 */
package app.solmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStarter.click;
import static start.AppStarter.settle;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.LoginPasswordActivity;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.SubscriptionsManager;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication.PlayerState;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.listen.api.ApiUrls;
import start.AppStarter;
import start.StubServers;

/** Home's stations, the Stations tab and search, show pages, the login state and My list, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class TabJobsTest {
    /**
     * The default stub server, started before every test.
     */
    private Process server;
    /**
     * A second server with test-specific data; only some tests start it, so it stays null
     * otherwise.
     */
    private Process ownServer;

    @Before
    public void startServer() throws Exception {
        server = AppStarter.startStubServer();
    }

    @After
    public void stopServer() {
        if (server != null) server.destroy();
        if (ownServer != null) ownServer.destroy();
    }

    /** The test's own stand-in data: stations of two brands (Zest FM with two regions), more home blocks. */
    private void useOwnData() throws Exception {
        // The server gets a free port and a data directory, and the app's static base and search
        // URLs are rewritten to that port; the search URL is built from the base, so it must be
        // set after it.
        int port = StubServers.freePort();
        ownServer = StubServers.start(port, Map.of("API_STUB_DATA", new File("src/test/resources/stub-data/brands").getAbsolutePath()));
        ApiUrls.baseUrl = "http://127.0.0.1:" + port + "/";
        ApiUrls.searchUrl = ApiUrls.baseUrl + "search/";
    }

    @Test
    public void homeKeepsItsRowsThroughTheLocationAnswerTabsAndCarouselTapsAndABrandPageShowsItsOwn() throws Exception {
        useOwnData();
        MainActivity main = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        // A station's first tap asks for the location; the answer plays it.
        stationButton(HomeFragment2.instance.recyclerView, "Ocean Radio").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric shows no system permission prompt, so the grant is made on the shadow and
        // the activity's result callback is called by hand.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(1241, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> app.playerState == PlayerState.PLAYING && "ocean".equals(app.currentStation.getId()));
        // Three rounds of leaving home and coming back, each ending with a carousel tap, check
        // that home keeps its rows through repeated tab switches.
        for (int round = 0; round < 3; round++) {
            main.selectTab(1, true);
            settle(5);
            main.selectTab(0, true);
            waitFor(main, "More stations");
            // The carousel's first promo opens its show.
            HomeFragment2 home = (HomeFragment2) main.getSupportFragmentManager().findFragmentByTag("0");
            // The carousel is the nested list inside the row at adapter position 0 of home's list.
            RecyclerView carousel = home.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recItems);
            carousel.getChildAt(0).findViewById(R.id.lytButton).performClick();
            waitFor(main, "A new story every week");
        }
        main.selectTab(0, true);
        waitFor(main, "More stations");

        // A station of another brand plays and opens its brand's page, which keeps to the brand's stations.
        main.selectTab(1, true);
        // Waits for laid-out rows, since stationButton searches the shown view tree, not the
        // adapter.
        waitUntil(() -> StationsFragment2.instance != null && StationsFragment2.instance.recyclerView.getChildCount() > 0);
        stationButton(StationsFragment2.instance.recyclerView, "Zest Gold").performClick();
        waitUntil(() -> app.playerState == PlayerState.PLAYING && "zestgold".equals(app.currentStation.getId()));
        settle(20);
        List<String> texts = AppStarter.visibleTexts(main);
        // The brand page is judged by visible texts: both Zest stations shown and Ocean Radio
        // absent.
        assertTrue(texts.toString(), texts.containsAll(List.of("Zest FM", "Zest Gold")));
        assertFalse(texts.toString(), texts.contains("Ocean Radio"));
    }

    @Test
    public void aRegionChosenAfterItsStationsTapPlaysInThePlayBarAndOneChosenBeforeTheStartIsItsStations() throws Exception {
        useOwnData();
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        // An earlier run chose Calm Radio North (the region store maps the station to its location).
        app.regionStore.putString("calm", "calm_north");
        app.regionStore.commit();
        MainActivity main = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        stationButton(HomeFragment2.instance.recyclerView, "Bright FM").performClick();
        waitUntil(() -> app.playerState == PlayerState.PLAYING && "bright".equals(app.currentStation.getId()));
        // Zest FM has regions and none is chosen: its tap opens the picker, and the region chosen plays.
        stationButton(HomeFragment2.instance.recyclerView, "Zest FM").performClick();
        settle(2);
        // peekNextStartedActivityForResult reads the request without using it up; startNext then
        // takes and creates the picker, and the peeked intent is kept so the answer can be routed
        // back.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity region = AppStarter.startNext();
        waitFor(region, "Zest West");
        stationButton(region.getWindow().getDecorView(), "Zest West").performClick();
        assertTrue(region.isFinishing());
        // Android's part: the picker's answer goes back to the activity that asked.
        shadowOf(main).receiveResult(asked, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        waitUntil(() -> app.playerState == PlayerState.PLAYING && "zest_west".equals(app.currentStation.getId()));
        // The play bar names the region, though its track is the one Bright FM played.
        TextView playBarTitle = main.findViewById(R.id.lytControls).findViewById(R.id.txtNowPlayingLine1);
        waitUntil(() -> "Zest West".contentEquals(playBarTitle.getText()));

        stationButton(HomeFragment2.instance.recyclerView, "Calm Radio").performClick();
        waitUntil(() -> app.playerState == PlayerState.PLAYING && "calm_north".equals(app.currentStation.getId()));
    }

    @Test
    public void stationsFromTheServerFillHomeTheStationsTabAndSearch() throws Exception {
        MainActivity main = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        assertTrue(AppStarter.visibleTexts(main).contains("Bright FM"));
        main.selectTab(1, true);
        waitFor(main, "Stations");
        List<String> texts = AppStarter.visibleTexts(main);
        assertTrue(texts.contains("Bright FM") && texts.contains("Calm Radio"));

        shadowOf(main).clickMenuItem(R.id.menSearch);
        waitUntil(() -> SearchFragment.instance != null && SearchFragment.instance.searchView != null);
        SearchFragment.instance.searchView.setQuery("calm", true);
        // results keeps only the texts from the "All" tab label on, so station names still shown
        // outside the results do not count; Bright FM's absence there shows the query filters.
        waitUntil(() -> results(main).contains("Calm Radio"));
        assertFalse(results(main).contains("Bright FM"));
    }

    @Test
    public void showPageListsItsEpisodesFromHomeAndTheShowsTabAndOpensTheEpisodeSheet() throws Exception {
        MainActivity main = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        // The home promo's button opens its show through the app's link.
        click(main, "Listen again");
        waitFor(main, "Breakfast, Tuesday");

        main.selectTab(2, true);
        waitFor(main, "Shows");
        // Twenty settle steps let the shows list load and lay out before click searches it for
        // text.
        settle(20);
        // A show of the tab's list opens with the move of its image, after which its episodes load.
        click(main, "Breakfast with Jo");
        // The wait checks the show's title, so it ends on the fragment for this show and not
        // merely on any instance.
        waitUntil(() -> ShowSolmelixFragment.instance != null && "Breakfast with Jo".equals(ShowSolmelixFragment.instance.show.title));
        waitFor(main, "Breakfast, Monday");
        main.selectTab(2, true);
        waitFor(main, "Shows");
        settle(20);
        click(main, "The Story Hour");
        waitFor(main, "The Lighthouse");
        List<String> texts = AppStarter.visibleTexts(main);
        assertTrue(texts.contains("A new story every week") && texts.contains("The Old Mill"));
        ShowSolmelixFragment show = ShowSolmelixFragment.instance;
        show.recyclerView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.lytButton).performClick();
        waitUntil(() -> show.getParentFragmentManager().findFragmentByTag("EpisodePreviewDialog") != null);
        DialogFragment sheet = (DialogFragment) show.getParentFragmentManager().findFragmentByTag("EpisodePreviewDialog");
        assertTrue(sheet.getDialog().isShowing());
    }

    /** A show whose image fails to load opens all the same, with its episodes. */
    @Test
    public void aShowWhoseImageFailsToLoadOpensWithItsEpisodes() throws Exception {
        // Rewrites the shipped shows.json so that one show's image URL names an image the test
        // expects to fail to load.
        org.json.JSONArray shows = new org.json.JSONArray(StubServers.shipped("shows.json"));
        for (int i = 0; i < shows.length(); i++) {
            if ("Breakfast with Jo".equals(shows.getJSONObject(i).getString("title"))) shows.getJSONObject(i).put("imageUrl", "{base}img/none.png");
        }
        // Kept in ownServer so stopServer destroys it with the default server.
        ownServer = StubServers.startWithData(Map.of("shows.json", shows.toString()));
        MainActivity main = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        main.selectTab(2, true);
        waitFor(main, "Shows");
        settle(20);
        click(main, "Breakfast with Jo");
        waitFor(main, "Breakfast, Monday");
    }

    @Test
    public void afterLoggingInTabsAndARestartWork() throws Exception {
        // The first launch only serves as the context for the login screen; the second launch
        // starts again with the stored login.
        logIn(AppStarter.launch(null, Duration.ofSeconds(20)));
        MainActivity main = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        // Tabs 1, 2 and 4 are each opened and given twenty settle steps before My list (tab 3) is
        // checked.
        for (int tab : new int[] {1, 2, 4}) {
            main.selectTab(tab, true);
            settle(20);
        }
        main.selectTab(3, true);
        // My list shows the logged-in user's (empty) list, not the login prompt.
        waitFor(main, "Nothing saved yet");
        assertFalse(AppStarter.visibleTexts(main).contains("Sign in to save shows and episodes to your list."));
    }

    @Test
    public void aSubscribedShowAndAListenLaterEpisodeAppearInMyListWhereSwipeAndUndoActOnThem() throws Exception {
        logIn(AppStarter.launch(null, Duration.ofSeconds(20)));
        MainActivity main = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        main.selectTab(2, true);
        waitFor(main, "Retro Archive");
        click(main, "The Story Hour");
        waitFor(main, "Subscribe");
        click(main, "Subscribe");
        waitFor(main, "Subscribed");
        // A listen-later bookmark is added straight through BookmarkManager, from the show's
        // second episode (index 1) in its loaded feed.
        BookmarkManager.getInstance().addBookmarkAudible(
                ShowSolmelixFragment.instance.solmelixFeed.getSolmelix().get(1).toAudibleOnDemandItem());

        main.selectTab(3, true);
        waitFor(main, "See all");
        waitFor(main, "The Lighthouse");
        List<String> texts = AppStarter.visibleTexts(main);
        // The subscribed show in its strip with its episodes, then the listen later episode.
        assertTrue(texts.toString(), texts.containsAll(List.of("See all", "The Story Hour", "The Lighthouse", "Recently added")));
        // The Old Mill is counted twice: once in the subscribed show's strip and once as the
        // listen-later entry.
        assertEquals(2, texts.stream().filter("The Old Mill"::equals).count());

        RecyclerView saved = MyListFragment.instance.bookmarks.recyclerView;
        // The swipe gesture is skipped by calling the helper's callback on the row at adapter
        // position 1.
        swipeCallback(saved).onSwiped(saved.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        settle(1);
        // The bookmark is gone from the store at once after the swipe; Undo puts it back before
        // the row returns.
        assertFalse(BookmarkManager.getInstance().containsBookmarkSolmelix());
        click(main, "Undo");
        assertTrue(BookmarkManager.getInstance().containsBookmarkSolmelix());
        // Waits until the row is also back on screen, not just in the store.
        waitUntil(() -> AppStarter.visibleTexts(main).stream().filter("The Old Mill"::equals).count() == 2);

        // A subscribed show's episode swiped away ends the subscription; undo subscribes again.
        RecyclerView subscriptions = MyListFragment.instance.subscriptionsView;
        // The same swipe on the subscriptions list acts on the show's subscription, not on a
        // bookmark.
        swipeCallback(subscriptions).onSwiped(subscriptions.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        settle(1);
        assertTrue(SubscriptionsManager.getInstance().getSubscribedShows(false).isEmpty());
        click(main, "Undo");
        // See all comes back once the subscription is restored and its strip is shown again.
        waitUntil(() -> AppStarter.visibleTexts(main).contains("See all"));
    }

    /** A home ad block that names no ad unit, bound into a row that showed an ad, empties that row. */
    @Test
    public void anAdRowWithoutAnAdUnitEmptiesTheRowThatShowedAnAd() throws Exception {
        org.json.JSONObject blocks = new org.json.JSONObject(StubServers.shipped("blocks.json"));
        // Appends an ad block that has an id and a type but no ad unit.
        blocks.getJSONArray("blocks").put(new org.json.JSONObject().put("id", "b5").put("type", "ad"));
        ownServer = StubServers.startWithData(Map.of("blocks.json", blocks.toString()));
        MainActivity main = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        app.home.HomeAdapter adapter = HomeFragment2.instance.adapter;
        // withUnit becomes the first AD item; withoutUnit the next AD item after it, taken to be
        // the block appended above.
        int withUnit = 0;
        while (adapter.items.get(withUnit).type != PageItemType.AD) withUnit++;
        int withoutUnit = withUnit + 1;
        while (adapter.items.get(withoutUnit).type != PageItemType.AD) withoutUnit++;
        // A holder is created by hand on a detached FrameLayout and bound twice, reusing it as
        // recycling would.
        app.home.HomeAdapter.AdViewHolder row = (app.home.HomeAdapter.AdViewHolder) adapter.createViewHolder(new android.widget.FrameLayout(main), adapter.getItemViewType(withUnit));
        adapter.bindViewHolder(row, withUnit);
        // Binding the ad with a unit leaves one child in the container; rebinding the same holder
        // with the unit-less block must leave none.
        assertEquals(1, row.adContainer.getChildCount());
        adapter.bindViewHolder(row, withoutUnit);
        assertEquals(0, row.adContainer.getChildCount());
    }

    /** Signs in on the password screen (as LoginActivity opens it) with the stand-in's user. */
    private static void logIn(Activity from) throws Exception {
        // The password screen is built directly with the email extra it expects, skipping the
        // email step.
        Intent intent = new Intent(from, LoginPasswordActivity.class).putExtra("email", "listener@example.com");
        Activity login = Robolectric.buildActivity(LoginPasswordActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.edtPassword)).setText("listen123");
        login.findViewById(R.id.lytButton).performClick();
        // Waits until the application reports a login, then settles so the loading that follows
        // can finish.
        waitUntil(() -> ((ListenMainApplication) MainApplication.instance).isLoggedIn());
        settle(20);
    }

    /** The play button of the row under root that shows that name. */
    private static View stationButton(View root, String name) {
        // Climbs from the text's view to the first ancestor that contains a lytButton, and returns
        // that button.
        View row = AppStarter.find(root, name);
        while (row.findViewById(R.id.lytButton) == null) row = (View) row.getParent();
        return row.findViewById(R.id.lytButton);
    }

    private static ItemTouchHelper.Callback swipeCallback(RecyclerView list) throws Exception {
        // ItemTouchHelper attaches to a list as an item decoration, so the decorations are
        // searched for it; its callback sits in the private field mCallback and is read by
        // reflection.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        // Reached when no touch helper is attached to the list.
        throw new AssertionError("no swipe handler");
    }

    private static void waitFor(Activity activity, String text) throws Exception {
        // Up to 150 settle steps; a failure message lists the texts that were shown instead.
        for (int i = 0; i < 150 && !AppStarter.visibleTexts(activity).contains(text); i++) settle(1);
        assertTrue(text + " in " + AppStarter.visibleTexts(activity), AppStarter.visibleTexts(activity).contains(text));
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        // Up to 150 settle steps before the condition is asserted one last time.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) settle(1);
        assertTrue(condition.getAsBoolean());
    }

    /** The search screen's results, below its tabs. */
    private static List<String> results(Activity activity) {
        List<String> texts = AppStarter.visibleTexts(activity);
        // With no "All" label shown, indexOf gives -1 and Math.max turns it into 0, so the whole
        // list is returned.
        return texts.subList(Math.max(0, texts.indexOf("All")), texts.size());
    }

}
