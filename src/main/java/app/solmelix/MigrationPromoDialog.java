/*
 * Reads the current promotion from MigrationPromoManager each time the view is built; without one,
 * the layout is returned unfilled and no button is wired. Both buttons record an analytics event
 * in the "migration" category and then close the sheet. The promo button then opens the promotion
 * URL in BrowserActivity, and the cancel button does nothing more. Every text, both button labels
 * included, comes from the promotion item rather than from the language strings.
 */
package app.solmelix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.listen.api.AnalyticsTracker;
import instrument.util.GlideApp;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.BrowserActivity;
import com.bratebex.listen.model.migration.MigrationPromoItem;
import com.bratebex.listen.model.migration.MigrationPromoManager;
import com.bauermedia.radioborders.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renvolia.framework.controller.MainApplication;

/**
 * The drawer form of the migration promotion (MigrationPromoActivity is the full-screen form):
 * the promotion's icon, title and text, a button that opens its web page and a cancel button.
 */
public class MigrationPromoDialog extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_migration_promo, container, false);
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        // item is final so that the click listener can still read it after onCreateView has
        // returned.
        final MigrationPromoItem item = MigrationPromoManager.getInstance().getItem();
        if (item == null) return rootView;

        if (item.imageUrl != null && item.imageUrl.startsWith("http")) {
            // The image is loaded with the application context, so the request is not tied to this
            // fragment's lifecycle.
            GlideApp.with(app).load(item.imageUrl).into((ImageView) rootView.findViewById(R.id.imgLogo));
        }
        ((TextView) rootView.findViewById(R.id.txtTitle)).setText(item.title);
        ((TextView) rootView.findViewById(R.id.txtDescription)).setText(item.description);

        CardView button = rootView.findViewById(R.id.btnPromo);
        button.setCardBackgroundColor(app.getPrimaryColor());
        ((TextView) button.findViewById(R.id.txtButtonTitle)).setText(item.promoButtonText);
        button.findViewById(R.id.lytButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is tracked before dismiss, with an empty label and a value of 0.
                AnalyticsTracker.getInstance().trackEvent("migration", "promo_webpage_click", "", 0);
                dismiss();
                Intent intent = new Intent(v.getContext(), BrowserActivity.class);
                intent.putExtra("url", item.promoUrl);
                // The extras carry the promotion URL and title, with showControls off and appTint
                // on.
                intent.putExtra("showControls", false);
                intent.putExtra("title", item.title);
                intent.putExtra("appTint", true);
                startActivity(intent);
            }
        });

        TextView cancelButton = rootView.findViewById(R.id.btnCancel);
        cancelButton.setText(item.cancelButtonText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent("migration", "promo_dismissed", "", 0);
                dismiss();
            }
        });
        return rootView;
    }
}
