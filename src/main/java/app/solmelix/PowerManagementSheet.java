/*
 * Builds a bottom sheet that explains battery optimisation and links to the system screen where
 * apps can be exempted from it. onCreateView inflates the layout, fills each label from the
 * application's language strings, tints the settings button with the app's primary colour and
 * attaches the two click listeners. The listeners are field initialisers, so they already exist
 * when onCreateView reads them.
 */
package app.solmelix;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bauermedia.radioborders.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renvolia.framework.controller.MainApplication;

/**
 * Bottom sheet that offers the system battery-optimisation settings. Both buttons call dismiss() first,
 * so "Not now" is just dismiss() without opening settings.
 */
public class PowerManagementSheet extends BottomSheetDialogFragment
{
    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment hands the returned view back to the
        // framework, which attaches it; the view is also kept in rootView.
        rootView = (View) inflater.inflate(R.layout.fragment_power_management, container, false);

        // The cast requires the process's application object to be a ListenMainApplication; any
        // other type throws ClassCastException here.
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

        TextView btnNotNow = (TextView) rootView.findViewById(R.id.btnNotNow);
        btnNotNow.setText(app.getLanguageString("battery_management_settings_not_now_button"));
        btnNotNow.setOnClickListener(onNotNowClickListener);
        btnNotNow.setVisibility(View.VISIBLE);

        TextView txtDescription = (TextView) rootView.findViewById(R.id.txtDescription);
        // String.replace swaps every occurrence of the literal #APP_NAME# for the app_name
        // resource.
        txtDescription.setText(app.getLanguageString("battery_management_description").replace("#APP_NAME#", app.getString(R.string.app_name)));

        CardView btnSettings = (CardView) rootView.findViewById(R.id.btnSettings);
        btnSettings.setCardBackgroundColor(app.getPrimaryColor());
        TextView txtButtonTitle = (TextView) btnSettings.findViewById(R.id.txtButtonTitle);
        txtButtonTitle.setTextColor(getResources().getColor(R.color.white));
        txtButtonTitle.setText(app.getLanguageString("battery_management_settings_button"));
        // The click listener goes on the inner lytButton rather than on the CardView, so taps are
        // handled by that child view.
        btnSettings.findViewById(R.id.lytButton).setOnClickListener(onSettingsClickListener);

        return rootView;
    }

    public View.OnClickListener onSettingsClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Dismissing before startActivity means the sheet is already gone when the user comes
            // back from the settings screen.
            dismiss();

            Intent intent = new Intent();
            // This action opens the system list of battery optimisation exceptions, so the Intent
            // needs no package URI.
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);

            startActivity(intent);
        }
    };

    public View.OnClickListener onNotNowClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            dismiss();
        }
    };
}
