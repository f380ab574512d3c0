package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppStarter;

/** An app link opens its screen from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void aShowLinkOpensTheShowPageOnAStartWithConsentGivenBefore() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        app.preferences.putBoolean("gdprConsent", true);
        app.preferences.commit();
        Process server = AppStarter.startStubServer();
        try {
            MainActivity main = (MainActivity) AppStarter.launch(Uri.parse("radioborders://podcast/story-hour"), Duration.ofSeconds(20));
            for (int i = 0; i < 100 && !AppStarter.visibleTexts(main).contains("The Lighthouse"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(30);
            }
            List<String> texts = AppStarter.visibleTexts(main);
            assertEquals(2, main.currentTab);
            assertTrue(texts.toString(), texts.contains("A new story every week") && texts.contains("The Lighthouse"));
        } finally {
            if (server != null) server.destroy();
        }
    }
}
