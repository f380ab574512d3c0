package app.listen.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bratebex.listen.model.InitFeed;

import http.RequestParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's API URLs against the stand-in server in stubs/: what ApiUrls builds is answered from
 * the server's data files and read by the app's own feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
    private static Process server;
    private static int port;

    private final BlockingQueue<Object> received = new ArrayBlockingQueue<>(4);

    @BeforeClass
    public static void startServer() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ProcessBuilder("python3", "stubs/api_server.py", String.valueOf(port)).redirectErrorStream(true).start();
        // The server prints one line once it listens.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** The app's own settings, with the base URL moved to the port this test's server has. */
    @Before
    public void pointAtServer() {
        ApiUrls.loadSettings(RuntimeEnvironment.getApplication());
        Uri base = Uri.parse(ApiUrls.baseUrl);
        ApiUrls.baseUrl = base.buildUpon().encodedAuthority(base.getHost() + ":" + port).build().toString();
    }

    /** Loads the init feed from url (posting post when given); observers are told true for a good answer. */
    private InitFeed load(String url, RequestParams post, boolean good) throws Exception {
        InitFeed feed = new InitFeed();
        feed.addObserver((observable, data) -> received.add(data));
        feed.setUpdateInterval(-1);
        feed.setMaxLoadErrors(0);
        if (post != null) {
            feed.setPostData(post);
        }
        feed.setUrl(url);
        feed.startFeed();
        assertEquals(Boolean.valueOf(good), received.poll(10, TimeUnit.SECONDS));
        return feed;
    }

    @Test
    public void initUrlGivesTheStationsAndNoUser() throws Exception {
        InitFeed feed = load(ApiUrls.getInitUrl(null, null), null, true);
        assertFalse(feed.error);
        assertEquals(3, feed.getStations().size());
        assertEquals("Calm Radio", feed.getStation("calm").getName());
        assertFalse(feed.isUserLoggedIn());
    }

    @Test
    public void loginAnswersWithTheUserOrWithAnError() throws Exception {
        RequestParams good = new RequestParams.Builder().add("udid", ApiUrls.deviceId)
                .add("email", "listener@example.com").add("password", "listen123").build();
        InitFeed feed = load(ApiUrls.baseUrl + "login/", good, true);
        assertTrue(feed.isUserLoggedIn());
        assertEquals("1001", feed.getUserId());

        received.clear();
        RequestParams bad = new RequestParams.Builder().add("email", "listener@example.com").add("password", "wrong").build();
        feed = load(ApiUrls.baseUrl + "login/", bad, false);
        assertTrue(feed.error);
        assertEquals("The email or password is not right.", feed.toastMessage);
    }
}
