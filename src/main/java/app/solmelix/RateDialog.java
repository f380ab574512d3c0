/*
 * Asks the user to rate the app through a bottom sheet with three choices. Callers set the text
 * fields and rateListener before showing it, and onCreateView copies the strings into the layout
 * with one click listener per choice. Each listener dismisses the sheet, then casts rateListener
 * to MainActivity to reach its preferences, which it commits. Yes and No both set rateDisable; Yes
 * also calls onRateButtonListener, while Later resets the use count and the last-display time
 * instead.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bauermedia.radioborders.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.lifecycle.Logger;

public class RateDialog extends BottomSheetDialogFragment {
    public View rootView;
    /**
     * A field left null shows as empty text, because TextView displays nothing for setText(null).
     */
    public String title = null;
    public String message = null;
    public String yesText = null;
    public String noText = null;
    public String laterText = null;

    /**
     * Every click listener casts this to MainActivity, so any other implementation fails with
     * ClassCastException.
     */
    public RateListener rateListener;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_rate, container, false);
        
        TextView txtTitle = rootView.findViewById(R.id.txtTitle);
        txtTitle.setText(title);

        TextView txtMessage = rootView.findViewById(R.id.txtMessage);
        txtMessage.setText(message);

        TextView txtYes = rootView.findViewById(R.id.txtYes);
        txtYes.setText(yesText);
        txtYes.setOnClickListener(yesClickListener);

        TextView txtNo = rootView.findViewById(R.id.txtNo);
        txtNo.setText(noText);
        txtNo.setOnClickListener(noClickListener);

        TextView txtLater = rootView.findViewById(R.id.txtLater);
        txtLater.setText(laterText);
        txtLater.setOnClickListener(laterClickListener);

        return rootView;
    }

    public View.OnClickListener yesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            MainActivity activity = (MainActivity) rateListener;
            Logger.logVerbose("RATE onRateYesClick()");
            activity.onRateButtonListener(null);
            activity.listenApp.preferences.putBoolean("rateDisable", true);
            activity.listenApp.preferences.commit();
        }
    };

    public View.OnClickListener noClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            MainActivity activity = (MainActivity) rateListener;
            Logger.logVerbose("RATE onRateNoClick()");
            activity.listenApp.preferences.putBoolean("rateDisable", true);
            activity.listenApp.preferences.commit();
        }
    };

    public View.OnClickListener laterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            MainActivity activity = (MainActivity) rateListener;
            Logger.logVerbose("RATE onRateLaterClick()");
            // Restart the countdown until the dialog is shown again
            activity.listenApp.preferences.putInt(0, "rateUsesSinceLastDisplay");
            // Like putInt above, this setter takes the value first and the key second. The current
            // time becomes the new starting point.
            activity.listenApp.preferences.putLong(System.currentTimeMillis(), "rateLastDisplayTime");
            activity.listenApp.preferences.commit();
        }
    };

    // Interface to listen for user input inside this dialog
    public interface RateListener {
    }

}
