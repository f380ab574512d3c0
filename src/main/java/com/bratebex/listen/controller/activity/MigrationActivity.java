/*
 * Shows a screen that directs the user to the store link held by MigrationManager and fills it
 * from that manager's single MigrationItem. onCreate sets the layout, but builds the view only
 * when the application object exists and is initialised. In that case it styles the button and
 * logo, fills the texts and the app card when an item exists, shows a skip button only when the
 * manager allows skipping, and registers clearStackReceiver for the clear-stack action; onDestroy
 * unregisters it. The back key is swallowed, and the skip handler records the choice, sets
 * RESULT_OK and finishes.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.listen.api.AnalyticsTracker;
import app.playbar.MainPlayerActivity;

import com.bratebex.listen.model.migration.MigrationItem;
import com.bratebex.listen.model.migration.MigrationManager;
import com.bauermedia.radioborders.R;

import instrument.options.ImageOptions;
import instrument.util.GlideApp;

public class MigrationActivity extends MainPlayerActivity {

    public static final int     DEFAULT_TAB_INDEX = 0;

    /**
     * Left empty so that the inherited tinting step changes nothing on this screen.
     */
    @Override
    public final void tintControls() {
        // DO NOTHING
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_migration);

        // Nothing below, including the receiver registration, runs unless the application object
        // is present and initialised.
        if (listenApp != null && listenApp.initialised) {

            findViewById(R.id.root).setBackgroundColor(listenApp.getBackgroundColor());

            setTitle(listenApp.getLanguageString("access_migration_page"));
            AnalyticsTracker.getInstance().trackScreen("/migration/");

            CardView normalButton = ((CardView) findViewById(R.id.btnMigrate));
            normalButton.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_enabled));
            ((TextView) findViewById(R.id.txtButtonTitle)).setTextColor(listenApp.getEnabledButtonTextColor());

            ImageView logoImageView = findViewById(R.id.imgLogo);
            // If the image load fails to start, the logo is left empty instead of aborting
            // onCreate.
            try {
                GlideApp.with(activity).load(listenApp.getLogoUrl())
                                .transition(ImageOptions.defaultTransition())
                                .into(logoImageView);
            } catch (Exception ex) {
                logoImageView.setImageBitmap(null);
            }

            MigrationItem migrationItem = MigrationManager.getInstance().getMigrationItem();

            // Without an item, the texts, the app card and the store click handler stay as the
            // layout defines them, and the skip button is left untouched.
            if (migrationItem != null ) {

                ((TextView)findViewById(R.id.txtTitle)).setText(migrationItem.title);
                ((TextView)findViewById(R.id.txtDescription)).setText(migrationItem.description);

                // The store button's label also serves as its accessibility description.
                findViewById(R.id.lytButton).setContentDescription(migrationItem.playStoreButtonText);

                ((TextView)findViewById(R.id.txtHeadingTitle)).setText(null);

                ((TextView)findViewById(R.id.txtButtonTitle)).setText(migrationItem.playStoreButtonText);

                // Replaces the enabled-button text colour set a few lines earlier with the app's
                // primary colour.
                int primaryColor = listenApp.getPrimaryColor();
                ((TextView)findViewById(R.id.txtButtonTitle)).setTextColor(primaryColor);

                ImageView appIconImageView = findViewById(R.id.imgAppIcon);
                try {
                    GlideApp.with(activity).load(migrationItem.appIconUrl)
                            .transition(ImageOptions.defaultTransition())
                            .into(appIconImageView);
                } catch (Exception ex) {
                    appIconImageView.setImageBitmap(null);
                }

                ((TextView)findViewById(R.id.txtAppName)).setText(migrationItem.appName);
                ((TextView)findViewById(R.id.txtAppPublisher)).setText(migrationItem.appPublisher);

                // The click handler is attached to the inner lytButton layout, not to the
                // btnMigrate card.
                findViewById(R.id.lytButton).setOnClickListener(storeClickListener);

                Button skipButton = findViewById(R.id.btnSkip);

                // Whether skipping is allowed is read once here; the store click listener reads it
                // again when tapped.
                if (MigrationManager.getInstance().canSkip()) {
                    skipButton.setText(listenApp.getLanguageString("login_skip_button"));
                    skipButton.setVisibility(View.VISIBLE);
                } else {
                    skipButton.setVisibility(View.GONE);
                }
            }

            // Registration happens only in the initialised branch, which is why onDestroy wraps
            // the unregister in a try: a screen that never registered can still be destroyed.
            final IntentFilter INTENT_FILTER = new IntentFilter();
            INTENT_FILTER.addAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
            registerReceiver(clearStackReceiver, INTENT_FILTER);
        }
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
    public final void onDestroy() {
        try {
            unregisterReceiver(clearStackReceiver);
        } catch (Exception ex) {}

        super.onDestroy();
    }

    /**
     * Consumes every menu item without acting on it.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }

    /**
     * Back is consumed so the user cannot leave this screen that way; all other keys go to the
     * base handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // block back
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ignores the tapped view. It logs the skip, marks MigrationManager as skipping, and returns
     * RESULT_OK to the caller before finishing.
     */
    public void onSkipButtonListener(View v) {
        AnalyticsTracker.getInstance().trackEvent("migration", "migration_skip_prompt", "", 0);

        MigrationManager.getInstance().setSkipping(true);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Opens the manager's migration URL with ACTION_VIEW. The analytics label records whether
     * skipping was allowed at the moment of the click, and this screen stays open behind the
     * store.
     */
    public View.OnClickListener storeClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            String playStoreLabel = MigrationManager.getInstance().canSkip() ? "migration_skip" : "migration_on";
            AnalyticsTracker.getInstance().trackEvent("migration", "migration_store_click", playStoreLabel, 0);

            Intent openStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MigrationManager.getInstance().getMigrationUrl()));
            startActivity(openStoreIntent);
        }
    };
}
