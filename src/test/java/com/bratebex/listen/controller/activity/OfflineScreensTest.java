/*
 * Launches the app with no network, then with a server port that has nothing listening. In each
 * case it checks that the no-internet or no-data screen shows its info and exit texts from the
 * app's string resources.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.bauermedia.radioborders.R;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.listen.api.ApiUrls;
import start.AppStarter;

/** The no-internet and no-data screens come before any language text is loaded: they show the app's own texts. */
@RunWith(RobolectricTestRunner.class)
public class OfflineScreensTest {

    @Test
    public void withoutNetworkTheNoInternetScreenShowsReadableTexts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the launch end on NoInternetActivity within 5 s.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = AppStarter.launch(null, Duration.ofSeconds(5));
        assertEquals(NoInternetActivity.class, activity.getClass());
        List<String> texts = AppStarter.visibleTexts(activity);
        // Compared with R.string resources, not language strings, since no language text has
        // loaded yet.
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.no_internet_info)) && texts.contains(app.getString(R.string.no_internet_exit_button)));
    }

    @Test
    public void withoutTheServerTheNoDataScreenShowsReadableTexts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 gets a free port; closing the socket before launch leaves nothing listening
        // there, so every API call is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            ApiUrls.baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        // With requests refused, the launch must end on NoDataActivity within 20 s.
        Activity activity = AppStarter.launch(null, Duration.ofSeconds(20));
        assertEquals(NoDataActivity.class, activity.getClass());
        List<String> texts = AppStarter.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.no_data_info)) && texts.contains(app.getString(R.string.no_data_exit_button)));
    }
}
