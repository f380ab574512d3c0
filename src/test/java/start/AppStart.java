package start;

import android.app.Activity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start (README, ./start): not a test; prints where the app ends up and what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // ./start -Dstubs=off starts the app with the stand-in server stopped.
        Process server = "off".equals(System.getProperty("stubs")) ? null : AppStarter.startStubServer();
        try {
            Activity activity = AppStarter.launch(null, Duration.ofSeconds(30));
            System.out.println("Resumed activity: " + activity.getClass().getName());
            for (String text : AppStarter.visibleTexts(activity)) {
                System.out.println("  " + text);
            }
        } finally {
            if (server != null) {
                server.destroy();
            }
        }
    }
}
