/*
 * Opens the privacy policy page in the app's BrowserActivity.
 */
package app.playbar;

import android.content.Intent;
import android.view.View;

import com.bratebex.listen.controller.activity.BrowserActivity;
import com.bratebex.listen.controller.activity.MainActivity;

/** A tap on the consent banner's text opens the privacy policy. */
public final class GdprInfoClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public GdprInfoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The URL is read from listenApp.getPrivacyUrl at tap time and showControls false goes
        // along as an extra; the banner itself is left shown.
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", activity.listenApp.getPrivacyUrl());
        intent.putExtra("showControls", false);
        activity.startActivity(intent);
    }
}
