package app.listen.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;


import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.SourcepointManager;
import com.renvolia.framework.controller.MainApplication;
import com.sourcepoint.cmplibrary.creation.FactoryKt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStarter;

/** Consent decides whether Serendipity may start. */
@RunWith(RobolectricTestRunner.class)
public class SerendipityConsentTest {
    private Process server;
    private int port;

    @Before
    public void startServer() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ProcessBuilder("python3", "stubs/api_server.py", String.valueOf(port)).redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        Uri base = Uri.parse(ApiUrls.baseUrl);
        ApiUrls.baseUrl = base.buildUpon().encodedAuthority(base.getHost() + ":" + port).build().toString();
        FactoryKt.grantedVendors.clear();
        // The singletons outlive a test's application.
        SerendipityManager.instance = null;
        SourcepointManager.getInstance().app = (ListenMainApplication) MainApplication.instance;
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    @Test
    public void theConsentPlatformStartsSerendipityOnlyWithItsVendorsGranted() throws Exception {
        Activity activity = AppStarter.launch(null, Duration.ofSeconds(20));
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        app.config.sections.get(ApiUrls.appCode).put("sourcepointEnabled", "true");
        SourcepointManager sourcepoint = SourcepointManager.getInstance();

        FactoryKt.grantedVendors.put(SourcepointManager.WELREDOR_VENDOR_ID, true);
        FactoryKt.grantedVendors.put(SourcepointManager.OCTAVE_VENDOR_ID, true);
        sourcepoint.buildGDPRConsentLib((MainActivity) activity);
        sourcepoint.loadMessage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        assertFalse(SerendipityManager.getInstance().enabled);
        // The consent platform's answer is kept as its JSON.
        JSONObject kept = new JSONObject(PreferenceManager.getDefaultSharedPreferences(activity).getString("sp.consents", "{}"));
        assertTrue(kept.getJSONObject("gdpr").getJSONObject("grants").getJSONObject(SourcepointManager.OCTAVE_VENDOR_ID).getBoolean("granted"));

        FactoryKt.grantedVendors.put(SourcepointManager.NORRILOR_VENDOR_ID, true);
        sourcepoint.buildGDPRConsentLib((MainActivity) activity);
        sourcepoint.loadMessage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(SerendipityManager.getInstance().enabled);
    }
}
