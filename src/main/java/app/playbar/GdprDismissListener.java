/*
 * Handles the dismiss tap on the built-in banner by clearing the shown flag, hiding the banner and
 * recording consent.
 */
package app.playbar;

import android.view.View;
import android.widget.LinearLayout;

import app.listen.api.ConsentManager;

import com.bratebex.listen.controller.activity.MainActivity;

/** Dismissing the built-in consent banner gives consent: the banner slides away and consentReady runs. */
public final class GdprDismissListener implements View.OnClickListener {
    public final MainActivity activity;
    public final LinearLayout banner;

    public GdprDismissListener(MainActivity activity, LinearLayout banner) {
        this.activity = activity;
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        activity.gdprConsentShown = false;
        activity.hideGdprConsent(banner);
        // update(true) runs before consentReady, so Serendipity is already enabled from the banner
        // when the waiting screen carries on.
        ConsentManager.getInstance().update(true);
        activity.consentReady();
    }
}
