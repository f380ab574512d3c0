/*
 * Builds a "more" panel for the on-demand item currently selected in listenApp, then runs the
 * action the user picks. onCreate casts listenApp.selectedItem to an AudibleOnDemandItem, looks up
 * its show, and fills the logo, title, info text and localized button labels. The two fields set
 * there are read later by the share and subscription handlers. Close, car mode, share and sleep
 * timer all dismiss the panel the same way: hide the root view, call finish, and override the
 * transition with 0, 0. Subscribing only works when logged in; otherwise LoginActivity is opened
 * instead.
 */
package com.bratebex.listen.controller.activity;

import app.playbar.MainPlayerActivity;

import app.lifecycle.Logger;

import app.debug.DebugLog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listen.api.AnalyticsTracker;

import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.radioborders.R;

import app.ui.ImageLoadListener;

import instrument.util.GlideApp;

import instrument.options.ImageOptions;

public class OnDemandMoreActivity extends MainPlayerActivity {

    /**
     * Set in onCreate by casting listenApp.selectedItem, so the cast throws ClassCastException if
     * the selected item is of another type.
     */
    public AudibleOnDemandItem audibleOnDemandItem;
    /**
     * Looked up from the item's typeId and show type. It supplies the logo, the title and the
     * subscription state, and its title is the fallback for #SHOW# when sharing.
     */
    public ShowItem showItem;

    /**
     * ACTIVITY events
     */

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        Logger.logVerbose("onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_od_more);
        // Either early return leaves the layout visible but both fields null and every label
        // unset.
        if (app == null)
            return;
        if (!app.initialised)
            return;

        setTitle(listenApp.getLanguageString("access_more_on_demand_page"));
        // Any exception from locking the screen to portrait is swallowed, so the rest of the
        // screen still gets built.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
        }

        audibleOnDemandItem = (AudibleOnDemandItem) listenApp.selectedItem;
        // This needs audibleOnDemandItem, so it must come after the cast on the line above.
        showItem = listenApp.showsFeed.getShowItem(audibleOnDemandItem.typeId, audibleOnDemandItem.getShowType());

        final ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
        // Any exception while building the Glide request clears the logo instead of aborting
        // onCreate.
        try {
            GlideApp.with(activity)
                    .load(showItem.getHighlightedImageUrl())
                    .listener(new ImageLoadListener()).transition(ImageOptions.defaultTransition()).into(imgLogo);
        } catch (final Exception e) {
            imgLogo.setImageBitmap(null);
        }

        ((TextView) findViewById(R.id.txtTitle)).setText(showItem.title);
        ((TextView) findViewById(R.id.txtInfo)).setText(audibleOnDemandItem.getInfo());

        final TextView txtSubscription = (TextView) findViewById(R.id.txtSubscription);
        final ImageView imgSubscription = (ImageView) findViewById(R.id.imgSubscription);
        // The label, its accessibility text and the icon reflect the current state:
        // "more_subscribed" with added_list when already subscribed, "more_subscribe" with
        // add_list when not. onSubscriptionButtonListener repeats the same three updates after
        // toggling.
        if (SubscriptionsManager.getInstance().hasSubscription(showItem)) {
            txtSubscription.setText(listenApp.getLanguageString("more_subscribed"));
            // The content description pairs the label key with the access_suffix_button key. The
            // other action labels below do the same.
            txtSubscription.setContentDescription(listenApp.getAccessibilityString("more_subscribed", "access_suffix_button"));
            imgSubscription.setImageResource(R.drawable.added_list);
        } else {
            txtSubscription.setText(listenApp.getLanguageString("more_subscribe"));
            txtSubscription.setContentDescription(listenApp.getAccessibilityString("more_subscribe", "access_suffix_button"));
            imgSubscription.setImageResource(R.drawable.add_list);
        }
        final TextView txtCarMode = (TextView) findViewById(R.id.txtCarMode);
        txtCarMode.setText(listenApp.getLanguageString("more_car_mode"));
        txtCarMode.setContentDescription(listenApp.getAccessibilityString("more_car_mode", "access_suffix_button"));

        final TextView txtSleepTimer = (TextView) findViewById(R.id.txtSleepTimer);
        txtSleepTimer.setText(listenApp.getLanguageString("more_sleep_timer"));
        txtSleepTimer.setContentDescription(listenApp.getAccessibilityString("more_sleep_timer", "access_suffix_button"));

        final TextView txtShare = (TextView) findViewById(R.id.txtShare);
        txtShare.setText(listenApp.getLanguageString("more_share"));
        txtShare.setContentDescription(listenApp.getAccessibilityString("more_share", "access_suffix_button"));

        final ImageView btnClose = (ImageView) findViewById(R.id.btnClose);
        btnClose.setContentDescription(listenApp.getLanguageString("access_misc_close_button"));

    }

    @Override
    public final void onDestroy() {
        Logger.logVerbose("onDestroy()");

        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // On Back the root view is hidden before finish, and the 0, 0 transition closes the panel
        // with no animation. The event is still passed to super.onKeyDown, and its result is
        // returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById(R.id.root).setVisibility(View.GONE);
            finish();
            overridePendingTransition(0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void updateNowPlaying() {
    }

    @Override
    public final void tintControls() {
        super.tintControls();
    }

    /**
     * The "drawer"/"car mode" event is tracked, the panel closes like the close button, then
     * CarModeActivity starts. finish only schedules the teardown, so startActivity still runs
     * afterwards.
     */
    public void onCarModeButtonListener(final View view) {
        AnalyticsTracker.getInstance().trackEvent("drawer", "car mode", null, 0);
        findViewById(R.id.root).setVisibility(View.GONE);
        finish();
        overridePendingTransition(0, 0);
        startActivity(new Intent(activity, CarModeActivity.class));
    }

    public void onCloseButtonListener(final View view) {
        findViewById(R.id.root).setVisibility(View.GONE);
        finish();
        overridePendingTransition(0, 0);
    }

    public void onShareButtonListener(final View v) {
        // The share subject is the share_subject string with #APP# replaced by the app_name
        // resource.
        final String subject = listenApp.getLanguageString("share_subject").replace("#APP#", getString(R.string.app_name));
        String message;
        AnalyticsTracker.getInstance().trackEvent("drawer", "share", audibleOnDemandItem.id, 0);
        // The message template depends on the item type. "podcast_episode" fills #TITLE#.
        // "boxset_episode" fills #TITLE# and #BOX_SET#: with title "Ep 3" and getShow() "Gold",
        // both placeholders become those values. Any other type uses the listen-again template
        // with #HANDLE#, or the no-handle variant when handle is null. type must be non-null for
        // equals to be called.
        if (audibleOnDemandItem.type.equals("podcast_episode")) {
            message = listenApp.getLanguageString("share_podcast_episode").replace("#TITLE#", audibleOnDemandItem.getTitle());
        } else if (audibleOnDemandItem.type.equals("boxset_episode")) {
            message = listenApp.getLanguageString("share_box_set_episode").replace("#TITLE#", audibleOnDemandItem.getTitle()).replace("#BOX_SET#", audibleOnDemandItem.getShow());
        } else {
            if (audibleOnDemandItem.handle != null) {
                message = listenApp.getLanguageString("share_listen_again_show").replace("#HANDLE#", audibleOnDemandItem.getHandle());
            } else {
                message = listenApp.getLanguageString("share_listen_again_show_no_handle");
            }
        }
        // #SHOW# comes from the item's own show when present, otherwise from showItem.title, or is
        // empty when both are null. DebugLog records which source was used, as "show1" or "show2".
        if (audibleOnDemandItem.show != null) {
            DebugLog.appendAndLog(new StringBuilder("SHA show1: "), audibleOnDemandItem.show == null ? "" : audibleOnDemandItem.show);
            message = message.replace("#SHOW#", audibleOnDemandItem.show != null ? audibleOnDemandItem.show : "");
        } else {
            DebugLog.appendAndLog(new StringBuilder("SHA show2: "), showItem.title == null ? "" : showItem.title);
            message = message.replace("#SHOW#", showItem.title != null ? showItem.title : "");
        }
        // getSmartLink must not return null here, because String.replace throws on a null
        // replacement.
        message = message.replace("#SHUTTLE_LINK#", audibleOnDemandItem.getSmartLink());
        final String link = audibleOnDemandItem.getSmartLink();
        // The text is handed to listenApp.shareText first, then the panel closes the same way as
        // the close button.
        listenApp.shareText(this, subject, message);
        findViewById(R.id.root).setVisibility(View.GONE);
        finish();
        overridePendingTransition(0, 0);
    }

    public void onSleepTimerButtonListener(final View view) {
        AnalyticsTracker.getInstance().trackEvent("drawer", "sleep timer", null, 0);
        findViewById(R.id.root).setVisibility(View.GONE);
        finish();
        overridePendingTransition(0, 0);
        // Same close-then-start order as car mode, opening SleepActivity after tracking "sleep
        // timer".
        startActivity(new Intent(OnDemandMoreActivity.this, SleepActivity.class));
    }

    public void onSubscriptionButtonListener(final View view) {
        // The subscription only changes when logged in. Otherwise LoginActivity opens with
        // fromSettings and request code 1234, and no subscription change is made on that path.
        if (listenApp.isLoggedIn()) {
            final TextView txtSubscription = (TextView) findViewById(R.id.txtSubscription);
            final ImageView imgSubscription = (ImageView) findViewById(R.id.imgSubscription);
            // hasSubscription decides whether to remove or add. The label, accessibility text and
            // icon are then switched to the new state, mirroring onCreate.
            if (SubscriptionsManager.getInstance().hasSubscription(showItem)) {
                SubscriptionsManager.getInstance().removeSubscription(showItem);
                txtSubscription.setText(listenApp.getLanguageString("more_subscribe"));
                txtSubscription.setContentDescription(listenApp.getAccessibilityString("more_subscribe", "access_suffix_button"));
                imgSubscription.setImageResource(R.drawable.add_list);
            } else {
                SubscriptionsManager.getInstance().addSubscription(showItem);
                txtSubscription.setText(listenApp.getLanguageString("more_subscribed"));
                txtSubscription.setContentDescription(listenApp.getAccessibilityString("more_subscribed", "access_suffix_button"));
                imgSubscription.setImageResource(R.drawable.added_list);
            }
        } else {
            final Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("fromSettings", true);
            startActivityForResult(intent, 1234);
        }
    }

}
