/*
 * Checks PreferenceStore on Robolectric's application context. Writes are held until commit, after
 * which a second store opened on the same name sees them, and a removed key then reads null. A
 * store that was never opened returns -1, null and false and drops writes. putInt takes the value
 * before the key.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void writesReachTheStoreOnlyAfterCommit() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore store = new PreferenceStore();
        store.open(context, "prefs");
        store.putInt(7, "count");
        store.putString("name", "radio");
        store.putBoolean("on", true);
        // Before commit, the pending write is not visible even to the same store.
        assertFalse(store.hasKey("count"));
        store.commit();

        // A second instance shows the values reached storage, not just the first object.
        PreferenceStore reopened = new PreferenceStore();
        reopened.open(context, "prefs");
        assertEquals(7, reopened.getInt("count"));
        assertEquals("radio", reopened.getString("name"));
        assertTrue(reopened.getBoolean("on"));
        reopened.removeKey("name");
        reopened.commit();
        assertNull(reopened.getString("name"));
    }

    @Test
    public void unopenedStoreReadsDefaultsAndSkipsWrites() {
        PreferenceStore store = new PreferenceStore();
        // This store was never opened, so the write and commit have nothing to reach.
        store.putInt(3, "count");
        store.commit();
        assertEquals(-1, store.getInt("count"));
        assertNull(store.getString("name"));
        assertFalse(store.hasKey("count"));
    }
}
