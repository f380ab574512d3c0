/*
 * Checks that NoInternetActivity shows the language text for its info, and that its exit button
 * clears the app's initialised flag. The same click must also finish the activity and send the
 * clear-activity-stack broadcast as the last broadcast.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoInternetActivityTest {

    @Test
    public void exitUninitialisesTheAppAndClearsTheActivityStack() {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        // Set first so the assertFalse after the click proves that exit cleared it.
        app.initialised = true;
        // Try-with-resources closes the controller even when an assertion fails.
        try (ActivityController<NoInternetActivity> controller = Robolectric.buildActivity(NoInternetActivity.class).setup()) {
            NoInternetActivity activity = controller.get();
            TextView info = activity.findViewById(R.id.txtNoInternet);
            assertEquals(app.getLanguageString("no_internet_info"), info.getText().toString());

            activity.findViewById(R.id.btnExit).performClick();

            assertFalse(app.initialised);
            assertTrue(activity.isFinishing());
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // Only the last broadcast is checked; earlier ones may have been sent during setup.
            assertEquals("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK", sent.get(sent.size() - 1).getAction());
        }
    }
}
