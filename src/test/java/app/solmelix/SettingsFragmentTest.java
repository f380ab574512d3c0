/*
 * Launches the app against a stub server, opens the settings tab and checks the version label and
 * the account-link button, which is shown because the default station's config enables it. The
 * server is destroyed in the finally block, so a failed assertion does not leave the process
 * running, and the main looper is idled after each tap so queued UI work is done before views are
 * read.
 */
package app.solmelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppStarter;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void settingsShowTheVersionAndTheAlexaRowWhereTheChosenStationsConfigEnablesIt() throws Exception {
        Process server = AppStarter.startStubServer();
        try {
            MainActivity home = (MainActivity) AppStarter.launch(null, Duration.ofSeconds(20));
            // The user accepts the cookie banner, and the start goes on with the default station,
            // Bright FM, whose config enables Alexa linking.
            home.findViewById(R.id.btnGdprConsentDismiss).performClick();
            // Runs the work queued by dismissing the banner before the tab is changed.
            shadowOf(Looper.getMainLooper()).idle();
            home.selectTab(4, true);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("v1.0", ((TextView) home.findViewById(R.id.txtGeneralVersionNo)).getText().toString());
            Button alexa = home.findViewById(R.id.btnAmazonAccountLink);
            assertEquals(View.VISIBLE, alexa.getVisibility());
            assertEquals("Link with Alexa", alexa.getText().toString());
        } finally {
            if (server != null) server.destroy();
        }
    }
}
