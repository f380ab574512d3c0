/*
 * Fills the sheet from the app's language strings and wires its two buttons, both of which close
 * the sheet first. Only the link button starts another screen, and it chooses that screen by the
 * login state at the moment of the tap.
 */
package app.solmelix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.listen.api.AlexaLinker;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.model.AlexaPromotionManager;
import com.bauermedia.radioborders.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renvolia.framework.controller.MainApplication;

/**
 * Start-up prompt that offers to link the user's Amazon Alexa account, shown when
 * AlexaPromotionManager picks a promotion type other than NONE. Linking works as the settings
 * button does: a logged-in user goes straight to the link page, anyone else logs in first.
 */
public class AlexaPromotionDialog extends BottomSheetDialogFragment {

    public AlexaPromotionManager.PromotionType promotionType = AlexaPromotionManager.PromotionType.NONE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alexa_promotion, container, false);
        // The application singleton is cast to ListenMainApplication, which supplies the strings,
        // the primary colour and the login state used below.
        final ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

        ((TextView) rootView.findViewById(R.id.txtTitle)).setText(app.getLanguageString("alexa_promotion_title"));
        ((TextView) rootView.findViewById(R.id.txtMessage)).setText(app.getLanguageString("alexa_promotion_message"));

        CardView linkButton = rootView.findViewById(R.id.btnLink);
        // The link card takes the app's primary colour; the tap listener sits on its inner
        // lytButton layout, not on the card itself.
        linkButton.setCardBackgroundColor(app.getPrimaryColor());
        ((TextView) linkButton.findViewById(R.id.txtButtonTitle)).setText(app.getLanguageString("settings_button_account_alexa_link"));
        linkButton.findViewById(R.id.lytButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Login state is read when the button is tapped, not when the sheet was built.
                if (app.isLoggedIn()) {
                    startActivity(AlexaLinker.getInstance().createLinkIntent(v.getContext()));
                } else {
                    Intent intent = new Intent(v.getContext(), LoginActivity.class);
                    // The extras tell the login screen that it was opened from settings and give
                    // it the Alexa reason text.
                    intent.putExtra("fromSettings", true);
                    intent.putExtra("alexaReasonText", app.getLanguageString("alexa_user_login_reason_message"));
                    // The login screen is started through the host activity rather than this
                    // fragment, so the host activity receives the result under request code 1234
                    // after the sheet is gone.
                    requireActivity().startActivityForResult(intent, 1234);
                }
            }
        });

        TextView notNowButton = rootView.findViewById(R.id.btnNotNow);
        // The "not now" label reuses a string from the battery management settings.
        notNowButton.setText(app.getLanguageString("battery_management_settings_not_now_button"));
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }
}
