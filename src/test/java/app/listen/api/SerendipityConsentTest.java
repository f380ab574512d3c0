/*
 * Checks that the app starts Serendipity only after consent, and what happens once it runs. Each
 * test starts its own stub server, moves ApiUrls.baseUrl to it, and resets the static singletons
 * that outlive an application. The tests give consent through the GDPR banner, through the
 * Sourcepoint library's message with chosen vendors in FactoryKt.grantedVendors, or through the
 * Settings privacy row. They then poll the server's /serendipity/state JSON for the frameworks
 * registered, the TCF defaults handed out and the sync posts received. The push tests build push
 * message maps and check the notifications shown, the ActionStore contents, the uploaded profile
 * data and the age-based purge.
 */
package app.listen.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import app.lifecycle.SerendipityPurge;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.SourcepointManager;
import com.bratebex.listen.model.welredor.WelredorManager;
import com.renvolia.framework.controller.MainApplication;
import com.norrilor.serendipity.api.Serendipity;
import com.sourcepoint.cmplibrary.creation.FactoryKt;

import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;
import secure.EncryptedPrefs;
import start.AppStarter;
import start.StubServers;
import storage.SdkPrefs;
import ui.ActionStore;

/**
 * Consent decides whether Serendipity starts; once started it registers with the service layer of
 * the stand-in server (a server of this test's own), its push messages are shown or dropped, its
 * syncs upload them and its purge drops them with age.
 */
@RunWith(RobolectricTestRunner.class)
public class SerendipityConsentTest {
    /**
     * One server process per test, started in startServer() and destroyed in stopServer().
     */
    private Process server;
    private int port;

    @Before
    public void startServer() throws Exception {
        // A free port is picked first so the base URL can be pointed at it before anything is
        // loaded from the server.
        port = StubServers.freePort();
        server = StubServers.start(port, Collections.emptyMap());
        Uri base = Uri.parse(ApiUrls.baseUrl);
        // Only the authority changes: scheme and path stay, and host H with any port becomes
        // H:port.
        ApiUrls.baseUrl = base.buildUpon().encodedAuthority(base.getHost() + ":" + port).build().toString();
        // Starting from no granted vendors means each test grants only the vendors it puts in the
        // map.
        FactoryKt.grantedVendors.clear();
        // The singletons outlive a test's application.
        SerendipityManager.instance = null;
        // Stopped so that its SDK is null at the start, which the refusal test asserts.
        WelredorManager.getInstance().stop();
        // Rebinds the consent manager to this test's application, not the one left by an earlier
        // test.
        SourcepointManager.getInstance().app = (ListenMainApplication) MainApplication.instance;
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    private JSONObject serviceLayer() throws Exception {
        // The state holds at least "frameworks" (one entry per registration), "tcf" (keyed by
        // package name) and "posts" (sync uploads), as read below.
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:" + port + "/serendipity/state").openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Waits until the stand-in holds this device's TCF defaults, i.e. the chain has run to its end. */
    private boolean registered(String packageName) throws Exception {
        // Up to 100 rounds, each advancing the main looper by 100 ms and sleeping 50 ms of real
        // time, so background work and posted callbacks can both progress.
        for (int i = 0; i < 100 && !serviceLayer().getJSONObject("tcf").has(packageName); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Returns the final check, not an assertion, so a timeout shows up as false at the caller.
        return serviceLayer().getJSONObject("tcf").has(packageName);
    }

    @Test
    public void acceptingTheBannerRegistersTheDeviceWithTheServiceLayer() throws Exception {
        Activity activity = AppStarter.launch(null, Duration.ofSeconds(20));
        assertTrue(((MainActivity) activity).gdprConsentShown);
        // Half a second gives any registration a chance to start; none may, as the banner has not
        // been answered yet.
        Thread.sleep(500);
        assertEquals(0, serviceLayer().getJSONObject("frameworks").length());

        // Tapping the banner's dismiss button counts as accepting, and it starts the chain that
        // ends in the TCF defaults on the server.
        activity.findViewById(R.id.btnGdprConsentDismiss).performClick();
        assertTrue(registered(activity.getPackageName()));

        JSONObject frameworks = serviceLayer().getJSONObject("frameworks");
        assertEquals(1, frameworks.length());
        // The framework's key is not known here, so the only entry is taken through the first key.
        JSONObject framework = frameworks.getJSONObject(frameworks.keys().next());
        assertEquals(activity.getPackageName(), framework.getString("clientId"));
        SdkPrefs prefs = new SdkPrefs(activity);
        // The district is stored after registration, so this waits up to 50 rounds of 50 ms for it
        // to leave the "unknown" fallback.
        for (int i = 0; i < 50 && "unknown".equals(prefs.storage.getString("IP_USER_DISTRICT", "unknown")); i++) {
            Thread.sleep(50);
        }
        assertTrue(prefs.isFrameworkRegistered());
        // The stored framework id must equal the one the server recorded, tying the local
        // preferences to this registration.
        assertEquals(framework.getString("frameworkID"), prefs.getFrameworkData().getFrameworkId());
        assertEquals("CPserendipityDefaultsAAAA", prefs.getTcfDefaults().getTcString());
        assertEquals("UKI32", prefs.storage.getString("IP_USER_DISTRICT", "unknown"));
    }

    @Test
    public void theConsentPlatformStartsSerendipityOnlyWithItsVendorsGranted() throws Exception {
        Activity activity = AppStarter.launch(null, Duration.ofSeconds(20));
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        // Turns on the consent library path in the app's own config section, after launch, for
        // this application only.
        app.config.sections.get(ApiUrls.appCode).put("sourcepointEnabled", "true");
        SourcepointManager sourcepoint = SourcepointManager.getInstance();

        // Two of the vendors granted, with NORRILOR_VENDOR_ID still missing, must not start
        // Serendipity.
        FactoryKt.grantedVendors.put(SourcepointManager.WELREDOR_VENDOR_ID, true);
        FactoryKt.grantedVendors.put(SourcepointManager.OCTAVE_VENDOR_ID, true);
        sourcepoint.buildGDPRConsentLib((MainActivity) activity);
        sourcepoint.loadMessage();
        // Idling the looper runs the library's callbacks; the real sleep covers any work off the
        // main thread before the checks that nothing started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        assertFalse(SerendipityManager.getInstance().enabled);
        assertEquals(0, serviceLayer().getJSONObject("frameworks").length());
        // The consent platform's answer is kept as its JSON.
        JSONObject kept = new JSONObject(PreferenceManager.getDefaultSharedPreferences(activity).getString("sp.consents", "{}"));
        // The stored answer records the OCTAVE grant even though Serendipity stayed off.
        assertTrue(kept.getJSONObject("gdpr").getJSONObject("grants").getJSONObject(SourcepointManager.OCTAVE_VENDOR_ID).getBoolean("granted"));

        // Adding NORRILOR_VENDOR_ID to the two already granted and loading the message again is
        // what enables Serendipity and its registration.
        FactoryKt.grantedVendors.put(SourcepointManager.NORRILOR_VENDOR_ID, true);
        sourcepoint.buildGDPRConsentLib((MainActivity) activity);
        sourcepoint.loadMessage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(SerendipityManager.getInstance().enabled);
        assertTrue(registered(activity.getPackageName()));
    }

    @Test
    public void grantingInSettingsAfterARefusalStartsBothSdksAndWithdrawingStopsThem() throws Exception {
        MainActivity activity = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        app.config.sections.get(ApiUrls.appCode).put("sourcepointEnabled", "true");
        // With nothing in grantedVendors, this consent check amounts to a refusal, so neither
        // Serendipity nor the segments SDK starts.
        activity.checkGdprConsent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(SerendipityManager.getInstance().enabled);
        assertNull(WelredorManager.getInstance().getSdk());

        // The privacy row of Settings: the user grants the vendors in the consent platform's manager.
        activity.selectTab(4, true);
        // The Settings tab's views must be laid out before the privacy button can be found.
        shadowOf(Looper.getMainLooper()).idle();
        Button privacy = activity.findViewById(R.id.btnAccountPrivacyPreferences);
        // The consent manager opened by the privacy button answers from these grants, so they are
        // set before the click.
        FactoryKt.grantedVendors.put(SourcepointManager.WELREDOR_VENDOR_ID, true);
        FactoryKt.grantedVendors.put(SourcepointManager.OCTAVE_VENDOR_ID, true);
        FactoryKt.grantedVendors.put(SourcepointManager.NORRILOR_VENDOR_ID, true);
        privacy.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(registered(activity.getPackageName()));
        // The same grant also starts the segments SDK.
        assertNotNull(WelredorManager.getInstance().getSdk());

        // Withdrawn: Serendipity is told so, and the segments SDK stops.
        FactoryKt.grantedVendors.clear();
        // Clearing the map before the second click makes the manager report every vendor
        // withdrawn.
        privacy.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(SerendipityManager.getInstance().serendipity.consentsGranted);
        // Withdrawal also reaches the app's own preference flag, not only the SDK's state.
        assertFalse(new PreferenceStore(activity).isSerendipityEnabled());
        assertNull(WelredorManager.getInstance().getSdk());
    }

    private static Map<String, String> push(String expires, String title) throws Exception {
        // The expiry is the one input that varies between calls: a far-future value keeps the
        // action, a past value makes it rejected.
        JSONObject action = new JSONObject().put("profileAction", new JSONObject()
                .put("actionId", "a-" + title).put("expires", expires).put("cvcqlVersion", "1.6")
                .put("actionVersion", 1).put("minProfileVersion", 0)
                .put("cvcqlNotification", new JSONObject()
                        .put("calendarAction", new JSONObject().put("absolute", "2030-01-01T09:00:00Z"))
                        .put("payload", new JSONObject().put("title", title).put("message", "Listen now")
                                .put("uri", "app://show/1"))));
        Map<String, String> data = new HashMap<>();
        // The action is serialized to a string and nested as the "serendipity" value, and that
        // whole object is serialized again under "pinpoint.jsonBody".
        data.put("pinpoint.jsonBody", new JSONObject().put("serendipity", action.toString()).toString());
        return data;
    }

    @Test
    public void pushActionsAreShownOrDroppedAndUploadedBySync() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Serendipity serendipity = SerendipityManager.getInstance().serendipity;
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Before registration an action is kept only as a rejection (621).
        serendipity.onMessageReceived(push("2099-01-01T00:00:00Z", "Early"));
        // The rejection is stored as an error entry, not as an action, and nothing is shown.
        assertEquals(621, new ActionStore(context).readErrors().get(0).getActionError());

        serendipity.consentsGranted(true);
        assertTrue(registered(context.getPackageName()));
        SdkPrefs prefs = new SdkPrefs(context);
        // Registration on the server can come before the local flag is written, so this waits up
        // to 2.5 s for the flag.
        for (int i = 0; i < 50 && !prefs.isFrameworkRegistered(); i++) {
            Thread.sleep(50);
        }
        serendipity.onMessageReceived(push("2099-01-01T00:00:00Z", "New show"));
        // A valid action after registration shows exactly one notification, titled from the
        // payload.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New show", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, new ActionStore(context).readActions().size());
        // An expired action is dropped: kept only as a rejection (412), nothing shown.
        serendipity.onMessageReceived(push("2001-01-01T00:00:00Z", "Old show"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Index 1 because the earlier 621 rejection is still at index 0; errors accumulate until a
        // sync uploads them.
        assertEquals(412, new ActionStore(context).readErrors().get(1).getActionError());

        // The next start of a registered framework syncs: the actions and rejections are uploaded.
        serendipity.consentsGranted(true);
        JSONArray posts = serviceLayer().getJSONArray("posts");
        for (int i = 0; i < 100 && posts.length() == 0; i++) {
            Thread.sleep(50);
            posts = serviceLayer().getJSONArray("posts");
        }
        // The first post holds the profile data: the one stored action and both rejections, 621
        // and 412.
        JSONObject profileData = posts.getJSONObject(0).getJSONObject("body").getJSONObject("profileData");
        assertEquals("profile_data", posts.getJSONObject(0).getString("action"));
        assertEquals(1, profileData.getJSONArray("profileActionsList").length());
        assertEquals(2, profileData.getJSONArray("profileErrorList").length());
        // The local stores are cleared after the upload, so this waits up to 2.5 s for the errors
        // to empty before both lists are checked.
        for (int i = 0; i < 50 && !new ActionStore(context).readErrors().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(new ActionStore(context).readActions().isEmpty());
        assertTrue(new ActionStore(context).readErrors().isEmpty());
    }

    @Test
    public void thePurgeDropsActionsPastTheirAge() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Writes the registered and enabled flags directly, skipping consent and the server, so
        // the push below is stored as an action.
        EncryptedPrefs framework = new EncryptedPrefs(context);
        framework.putString("IS_FRAMEWORK_REGISTERED", "true");
        framework.putString("SERENDIPITY_ENABLED", "true");
        SerendipityManager.getInstance().serendipity.onMessageReceived(push("2099-01-01T00:00:00Z", "New show"));
        assertEquals(1, new ActionStore(context).readActions().size());

        // The first purge is due 14 months after install; it drops what is older than 60 days.
        SdkPrefs prefs = new SdkPrefs(context);
        // The purge takes "now" as an argument. At now plus 30 days it is not yet due, since 14
        // months is about 425 days, so the action stays.
        SerendipityPurge.purgeExpiredData(context, prefs, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30));
        assertEquals(1, new ActionStore(context).readActions().size());
        // At now plus 500 days the purge is due and the action is 500 days old, past the 60-day
        // limit, so it is removed.
        SerendipityPurge.purgeExpiredData(context, prefs, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(500));
        assertTrue(new ActionStore(context).readActions().isEmpty());
    }
}
