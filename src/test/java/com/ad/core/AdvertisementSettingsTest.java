/*
 * Checks where AdvertisementSettings takes the advertising id from under Robolectric, where no
 * Play services are present. At first the id is random. It is still random once only the limit
 * flag is set in the secure settings. Once an id is set there too, that id is returned. Each round
 * calls settings(), which collects the callback's three values.
 */
package com.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without Play services the advertising id comes from the Fire OS settings, else it is a random one. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementSettingsTest {

    /**
     * Starts the lookup, then polls until the callback has set the source: up to 100 rounds, each
     * a 20 ms sleep plus 10 ms of main-looper time. That is about 2 s of real sleeping. If no
     * answer comes, the array comes back with nulls and the casts or asserts fail.
     */
    private static Object[] settings() throws Exception {
        Object[] result = new Object[3];
        AdvertisementSettings.INSTANCE.getAdvertisingSettingsWithIfaType((id, limited, source) -> {
            result[0] = id;
            result[1] = limited;
            result[2] = source;
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 100 && result[2] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return result;
    }

    @Test
    public void idComesFromFireOsSettingsOrIsRandom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSDK.applicationContext = app;
        Object[] random = settings();
        assertEquals(AdvertisementSettings.AdvertisingIdSource.RANDOM, random[2]);
        // 36 characters is the length of a UUID in its hyphenated text form.
        assertEquals(36, ((String) random[0]).length());

        // The limit flag without an id (as Fire OS keeps it) gives a random id, still limited.
        Settings.Secure.putInt(app.getContentResolver(), "limit_ad_tracking", 1);
        Object[] flagOnly = settings();
        assertEquals(AdvertisementSettings.AdvertisingIdSource.RANDOM, flagOnly[2]);
        assertTrue((Boolean) flagOnly[1]);

        // The limit flag written above stays 1, so this round expects both the stored id and
        // limited true.
        Settings.Secure.putString(app.getContentResolver(), "advertising_id", "5f1c2a9e-fire-os-id");
        Object[] fire = settings();
        assertEquals(AdvertisementSettings.AdvertisingIdSource.AMAZON_DEVICE, fire[2]);
        assertEquals("5f1c2a9e-fire-os-id", fire[0]);
        assertTrue((Boolean) fire[1]);
    }
}
