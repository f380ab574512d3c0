/*
 * Adds Chromecast support to the fragment host activity, enabled by the chromecastEnabled value in
 * the app config section. The flag is read on create and again when the options menu is built.
 * While it is set, the activity observes the AimChromecast singleton from resume until pause or
 * destroy, and the media route button is set up in the menu.
 */
package app.player;

import android.os.Bundle;
import android.view.Menu;

import com.bauermedia.radioborders.R;
import com.renvolia.framework.chromecast.AimChromecast;

public abstract class ChromecastActivity extends FragmentHostActivity {
    public boolean chromecastEnabled;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.app.configLoaded) {
            // The flag is true only when the value exists and equals "true" in any case; hasValue
            // runs first, so a missing key is not read.
            this.chromecastEnabled = this.app.config.hasValue("app", "chromecastEnabled") && this.app.config.getValue("app", "chromecastEnabled").equalsIgnoreCase("true");
            // On create, registration also needs the cast service to be available, but onResume
            // registers on the flag alone.
            if (this.chromecastEnabled && AimChromecast.getInstance().isAvailable()) {
                AimChromecast.getInstance().addObserver(this);
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.app.configLoaded) {
            this.chromecastEnabled = this.app.config.hasValue("app", "chromecastEnabled") && this.app.config.getValue("app", "chromecastEnabled").equalsIgnoreCase("true");
            if (this.chromecastEnabled && menu.findItem(R.id.media_route_menu_item) != null) {
                AimChromecast.getInstance().setUpMediaRouteButton(menu);
            }
        }
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.chromecastEnabled) {
            AimChromecast.getInstance().deleteObserver(this);
        }
    }

    public void onPause() {
        super.onPause();
        if (this.chromecastEnabled) {
            AimChromecast.getInstance().deleteObserver(this);
        }
    }

    public void onResume() {
        super.onResume();
        if (this.chromecastEnabled) {
            AimChromecast.getInstance().addObserver(this);
        }
    }
}
