/*
 * Robolectric tests of the Welredor SDK as the app uses it. Two tests start the whole app on the
 * stub server and deliver consent through SourcepointManager's LocalClient and then
 * MainActivity.consentReady. The manager only creates its SDK once both the Welredor and Octave
 * vendors are granted. Two other tests build an Sdk directly against a StubServers instance on a
 * free port. Tracked events go to the SDK's local events table, and the server's welredor/events,
 * errors, aliases and metrics endpoints are read back over HTTP to check what was published.
 * Static singleton instances are cleared by reflection around each test. The helpers read the
 * events table, and statuses waits for publishing to finish.
 */
package com.bratebex.listen.model.welredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import app.listen.api.ApiUrls;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.controller.activity.NoDataActivity;
import com.bratebex.listen.model.SourcepointManager;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication.PlayerState;
import com.sourcepoint.cmplibrary.model.exposed.GDPRPurposeGrants;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;
import com.welredor.android.internal.Sdk;

import alias.AliasProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.solmelix.HomeFragment2;
import start.AppStarter;
import start.StubServers;

/** From the app's start, the segments SDK starts only with consent; the events tracked through it, its metrics, error reports and aliases reach its back end. */
@RunWith(RobolectricTestRunner.class)
public class WelredorSdkTest {
    private Process server;
    /**
     * Server root with a trailing slash; welredor/ paths are appended to it.
     */
    private String base;
    private Sdk sdk;

    /** The managers are singletons that outlive a test's application: each test starts with new ones. */
    @Before
    public void newManagers() throws Exception {
        for (Class<?> type : new Class<?>[] {WelredorManager.class, SourcepointManager.class}) {
            // getDeclaredField fails setup with NoSuchFieldException if a class has no static
            // field named instance.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void stop() throws Exception {
        if (sdk != null) sdk.stop();
        if (server != null) server.destroy();
        // Only the Welredor manager is reset here; SourcepointManager is cleared by the next
        // @Before.
        java.lang.reflect.Field instance = WelredorManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void consent(boolean octave) {
        Map<String, GDPRPurposeGrants> grants = new HashMap<>();
        // Welredor is always granted; only Octave varies.
        grants.put(SourcepointManager.WELREDOR_VENDOR_ID, new GDPRPurposeGrants(true));
        grants.put(SourcepointManager.OCTAVE_VENDOR_ID, new GDPRPurposeGrants(octave));
        SourcepointManager manager = SourcepointManager.getInstance();
        // Consent reaches the manager through its inner LocalClient, as the consent library's
        // callback would deliver it.
        manager.new LocalClient().onConsentReady(new SPConsents("consent", grants));
    }

    /** The welredorId of each stored event, oldest first; waits until none is 'UNPUBLISHED'. */
    private List<String> statuses() throws Exception {
        List<String> statuses = new ArrayList<>();
        // Up to 100 reads 100 ms apart (about 10 s); the last read is returned even if a row is
        // still UNPUBLISHED, so the caller's assertion shows it.
        for (int i = 0; i < 100; i++) {
            statuses.clear();
            try (Cursor cursor = sdk.getDatabase().query("SELECT welredorId FROM events ORDER BY id", null)) {
                while (cursor.moveToNext()) statuses.add(cursor.getString(0));
            }
            if (!statuses.contains("UNPUBLISHED")) break;
            Thread.sleep(100);
        }
        return statuses;
    }

    @Test
    public void startsWithConsentAndPublishesTrackedEvents() throws Exception {
        server = AppStarter.startStubServer();
        MainActivity main = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        // Read after launch, so it is the base URL the app itself calls.
        base = ApiUrls.baseUrl;
        // The consent stand-in consented to nothing; then Octave alone is still refused.
        assertNull(WelredorManager.getInstance().getWelredor());
        // Welredor granted but Octave refused must still leave no Welredor instance.
        consent(false);
        main.consentReady();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(WelredorManager.getInstance().getWelredor());

        consent(true);
        main.consentReady();
        shadowOf(Looper.getMainLooper()).idle();
        sdk = WelredorManager.getInstance().getSdk();
        assertNotNull(sdk);
        // blockingAwait makes each track finish before the next call, so both rows exist before
        // the publish.
        sdk.track("Pageview", Collections.singletonMap("page", "home")).blockingAwait();
        sdk.track("Listen", Collections.singletonMap("station", "radio-1")).blockingAwait();
        sdk.publish().blockingAwait();

        List<String> statuses = statuses();
        assertEquals(2, statuses.size());
        String held = MainApplication.readUrl(base + "welredor/events");
        // After publishing, each row's welredorId must appear as an id among the events the server
        // holds.
        for (String id : statuses) assertTrue(held, held.contains("\"id\": \"" + id + "\""));
        assertTrue(held, held.contains("\"name\": \"Pageview\"") && held.contains("\"page\": \"home\"")
                && held.contains("\"userId\": \"" + sdk.currentUserId() + "\""));

        // Anonymous subclass with the tag aaid, added before its alias is set so the change goes
        // through the SDK.
        AliasProvider advertisingId = new AliasProvider("aaid") {};
        sdk.addAliasProvider(advertisingId);
        advertisingId.setAlias("ad-id-1");
        sdk.reportError("Script failed", new IllegalStateException("no segments"));
        String errors = "";
        String aliases = "";
        // Up to 50 rounds, each publishing, reading both endpoints and sleeping 100 ms, until both
        // reports have arrived.
        for (int i = 0; i < 50 && !(errors.contains("no segments") && aliases.contains("ad-id-1")); i++) {
            sdk.publish().blockingAwait();
            errors = MainApplication.readUrl(base + "welredor/errors");
            aliases = MainApplication.readUrl(base + "welredor/aliases");
            Thread.sleep(100);
        }
        // The stored message is the report text, a colon and the exception's toString.
        assertTrue(errors, errors.contains("\"errorMessage\": \"Script failed: java.lang.IllegalStateException: no segments\""));
        assertTrue(aliases, aliases.contains("\"tag\": \"aaid\", \"identity\": \"ad-id-1\""));
    }

    @Test
    public void aRefusedBatchIsMarkedInvalid() throws Exception {
        int port = StubServers.freePort();
        // No settings, so the stub runs its default Welredor behaviour.
        server = StubServers.start(port, Collections.emptyMap());
        base = "http://127.0.0.1:" + port + "/";
        // Built directly, with no consent path; its endpoints live under welredor/.
        sdk = new Sdk(RuntimeEnvironment.getApplication(), base + "welredor/");
        // Tracked with an empty name; the assertions below expect the server to refuse this
        // one-event batch.
        sdk.track("", Collections.singletonMap("page", "home")).blockingAwait();
        sdk.publish().blockingAwait();

        assertEquals(Collections.singletonList("INVALID"), statuses());
        // Trimmed, since the body may end with a newline; an empty list means nothing was
        // accepted.
        assertEquals("[]", MainApplication.readUrl(base + "welredor/events").trim());
        String metrics = MainApplication.readUrl(base + "welredor/metrics");
        // The batch-size metric must count the one event that was sent.
        assertTrue(metrics, metrics.contains("\"name\": \"sdk_events_batch_size_total\", \"value\": 1,"));
    }

    /** The events stored under each name, in order. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Read once without waiting, unlike statuses.
        try (Cursor cursor = sdk.getDatabase().query("SELECT name FROM events ORDER BY id", null)) {
            while (cursor.moveToNext()) names.add(cursor.getString(0));
        }
        return names;
    }

    /** Lets the main looper and the app's threads run until the condition holds (at most 20 s). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // At most 200 settle(1) calls; the assert after the loop turns a timeout into a failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) AppStarter.settle(1);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aStationPlayedAndAScreenSeenAreTrackedAndTheirSegmentsReachTheAdRow() throws Exception {
        server = AppStarter.startStubServer();
        MainActivity main = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        // Refused and then granted, as in the first test, so the SDK starts.
        consent(false);
        main.consentReady();
        consent(true);
        main.consentReady();
        shadowOf(Looper.getMainLooper()).idle();
        sdk = WelredorManager.getInstance().getSdk();
        // Polls up to 100 × 100 ms for the fetched configuration to enable pageview engagement.
        for (int i = 0; i < 100 && !sdk.getConfiguration().flags.pageviewEngagementEnabled; i++) Thread.sleep(100);

        // A station that plays, then stops, is a media view of its stream.
        MainApplication app = MainApplication.instance;
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        main.changeStation(((com.bratebex.listen.controller.ListenMainApplication) app).initFeed.getStation("bright"), null);
        // Two rows must exist once playback stops.
        waitFor(() -> app.playerState == PlayerState.PLAYING);
        app.stopLive();
        waitFor(() -> app.playerState == PlayerState.STOPPED && names().size() == 2);
        org.robolectric.android.controller.ActivityController<NoDataActivity> page =
                org.robolectric.Robolectric.buildActivity(NoDataActivity.class).setup();
        // The SDK's current view id is the activity's simple class name.
        assertEquals("NoDataActivity", sdk.viewId());
        // Pausing ends the page view; up to 50 × 100 ms waits for the fourth row.
        page.pause();
        List<String> names = names();
        for (int i = 0; i < 50 && names.size() < 4; i++) {
            Thread.sleep(100);
            names = names();
        }
        // Order follows the id column: the media pair first, then the page pair.
        assertEquals(java.util.Arrays.asList("CTVVideoview", "CTVVideoCompletion", "Pageview", "PageviewComplete"), names);

        // The stand-in's script, run over these events and the query states its back end holds for
        // the user (one earlier station play), puts the user in its page readers' and its regular
        // station listeners' segments.
        sdk.publish().blockingAwait();
        // The dfp reactions list holds the two segment ids as integers.
        assertEquals(java.util.Arrays.asList(101, 301), WelredorManager.getInstance().getWelredor().getCurrentReactions().get("dfp"));

        // The next home ad row (the stand-in's ad block on home) that is bound requests its ad with the segments.
        app.home.HomeAdapter adapter = HomeFragment2.instance.adapter;
        // Finds the first AD item; with no AD item, items.get throws once the index runs past the
        // end.
        int at = 0;
        while (adapter.items.get(at).type != com.bratebex.listen.model.PageItemType.AD) at++;
        // A throwaway parent so createViewHolder can inflate the row.
        android.widget.FrameLayout parent = new android.widget.FrameLayout(main);
        app.home.HomeAdapter.AdViewHolder row = (app.home.HomeAdapter.AdViewHolder) adapter.createViewHolder(parent, adapter.getItemViewType(at));
        // Binding by hand does what the RecyclerView would do, and this triggers the ad request.
        adapter.bindViewHolder(row, at);
        com.google.android.gms.ads.admanager.AdManagerAdView adView = (com.google.android.gms.ads.admanager.AdManagerAdView) row.adContainer.getChildAt(0);
        assertEquals("/6499/radioborders/home", adView.getAdUnitId());
        android.os.Bundle targeting = adView.getRequest().getCustomTargeting();
        // The segments from the dfp list are joined with commas, and puid carries the SDK's user
        // id.
        assertEquals("101,301", targeting.getString("welredor"));
        assertEquals(sdk.currentUserId(), targeting.getString("puid"));
    }

    @Test
    public void aFailingScriptIsReportedAndKeepsNoSegments() throws Exception {
        int port = StubServers.freePort();
        // This setting makes the stub serve a failing segment script.
        server = StubServers.start(port, Collections.singletonMap("API_STUB_WELREDOR_SCRIPT", "welredor-segments-failing.js"));
        base = "http://127.0.0.1:" + port + "/";
        sdk = new Sdk(RuntimeEnvironment.getApplication(), base + "welredor/");
        sdk.track("Pageview", Collections.singletonMap("page", "home")).blockingAwait();
        String errors = "";
        // Up to 50 rounds of publish, read and 100 ms sleep, until the failure report arrives.
        for (int i = 0; i < 50 && !errors.contains("Segment script failed"); i++) {
            sdk.publish().blockingAwait();
            errors = MainApplication.readUrl(base + "welredor/errors");
            Thread.sleep(100);
        }
        // A failed script leaves an empty dfp list rather than a missing one.
        assertEquals(Collections.emptyList(), sdk.getCurrentReactions().get("dfp"));
        // The report names the one tracked event.
        assertTrue(errors, errors.contains("Segment script failed") && errors.contains("no segments for 1 events"));
    }
}
