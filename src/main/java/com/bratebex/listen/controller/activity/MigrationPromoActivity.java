/*
 * Shows a dismissible promotion filled from MigrationPromoManager's current item, with a hero
 * image, a logo, a title, a description, a promo button and a cancel button. Each image loads only
 * when its URL begins with "http"; otherwise the image's background layout is hidden. The promo
 * button reads the item again, finishes this screen and opens the item's promo URL in
 * BrowserActivity, while cancel only finishes. onDestroy logs a dismissal event each time the
 * screen is destroyed.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.listen.api.AnalyticsTracker;
import app.playbar.MainPlayerActivity;

import com.bratebex.listen.model.migration.MigrationPromoItem;
import com.bratebex.listen.model.migration.MigrationPromoManager;
import com.bauermedia.radioborders.R;

import instrument.options.ImageOptions;
import instrument.util.GlideApp;

public class MigrationPromoActivity extends MainPlayerActivity {

    public static final int DEFAULT_TAB_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_migration_promo);
        // The toolbar becomes the action bar with its title hidden and the home/up affordance
        // enabled.
        setSupportActionBar((Toolbar)findViewById(R.id.tlbMain));
        final ActionBar ACTION_BAR = getSupportActionBar();
        if (ACTION_BAR != null) {
            ACTION_BAR.setDisplayShowTitleEnabled(false);
            ACTION_BAR.setDisplayShowHomeEnabled(true);
            ACTION_BAR.setDisplayHomeAsUpEnabled(true);
            ACTION_BAR.setHomeButtonEnabled(true);
        }

        MigrationPromoItem item = MigrationPromoManager.getInstance().getItem();

        // With no item, the screen shows only the toolbar and the layout defaults, and neither
        // button gets a click handler.
        if (item != null) {
            String url = item.heroImageUrl;

            // The "http" prefix check also accepts https; a null URL or one without that prefix
            // hides the hero block instead.
            if (url != null && url.startsWith("http")) {
                ImageView heroImage = findViewById(R.id.imgHero);

                try {
                    GlideApp.with(activity).load(item.heroImageUrl)
                            .transition(ImageOptions.defaultTransition())
                            .into(heroImage);
                } catch (Exception ex) {
                    heroImage.setImageBitmap(null);
                }

            } else {
                // make it  invisible
                findViewById(R.id.lytHeroBackground).setVisibility(View.GONE);
            }

            // url is reused for the logo, which follows the same prefix rule as the hero image.
            url = item.imageUrl;

            if (url != null && url.startsWith("http")) {
                ImageView appIconImageView = findViewById(R.id.imgLogo);

                try {
                    GlideApp.with(activity).load(item.imageUrl)
                            .transition(ImageOptions.defaultTransition())
                            .into(appIconImageView);
                } catch (Exception ex) {
                    appIconImageView.setImageBitmap(null);
                }
            } else {

                findViewById(R.id.lytLogoBackground).setVisibility(View.GONE);
            }

            ((TextView) findViewById(R.id.txtTitle)).setText(item.title);
            ((TextView) findViewById(R.id.txtDescription)).setText(item.description);

            CardView button = ((CardView)findViewById(R.id.btnPromo));
            // The button uses the app's primary colour with white text, the reverse of
            // MigrationActivity, which uses a fixed card colour with primary-coloured text.
            button.setCardBackgroundColor(listenApp.getPrimaryColor());
            ((TextView) button.findViewById(R.id.txtButtonTitle)).setTextColor(getResources().getColor(R.color.white));
            ((TextView) button.findViewById(R.id.txtButtonTitle)).setText(item.promoButtonText);

            // The click handler is attached to the inner lytButton, not to the btnPromo card
            // itself.
            button.findViewById(R.id.lytButton).setOnClickListener(promoClickListener);


            TextView cancelButton = ((TextView)findViewById(R.id.btnCancel));
            cancelButton.setText(item.cancelButtonText);
            cancelButton.setOnClickListener(cancelClickListener);
            // The cancel button is made visible only here, once an item has supplied its text.
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDestroy() {
        // Logged on every destruction, so a promo click, which finishes the screen, also produces
        // promo_dismissed after promo_webpage_click.
        AnalyticsTracker.getInstance().trackEvent("migration", "promo_dismissed", "", 0);
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    public View.OnClickListener promoClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Reads the item again at click time instead of using the one from onCreate, so
            // nothing opens if the manager has no item by then.
            MigrationPromoItem item = MigrationPromoManager.getInstance().getItem();
            if (item != null) {
                AnalyticsTracker.getInstance().trackEvent("migration", "promo_webpage_click", "", 0);
                // finish only takes effect after this handler returns, so startActivity below
                // still runs and the browser replaces this screen instead of stacking over it.
                finish();
                final Intent INTENT = new Intent(activity, BrowserActivity.class);
                INTENT.putExtra("url", item.promoUrl);
                INTENT.putExtra("showControls", false);
                INTENT.putExtra("title", item.title);
                INTENT.putExtra("appTint", true);
                startActivity(INTENT);
            }
        }
    };

    public View.OnClickListener cancelClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            finish();
        }
    };
}
