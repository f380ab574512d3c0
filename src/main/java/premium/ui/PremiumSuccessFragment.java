/*
 * Inflates the shared premium page layout and fills its title, info text and button from the app's
 * language strings, looked up by key through ListenMainApplication. The button's click ends the
 * flow by calling closeActivity on the hosting PremiumActivity.
 */
package premium.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.PremiumActivity;
import com.renvolia.framework.controller.MainApplication;

/** Last page, shown once the premium status feed confirms the purchase; the button closes the flow. */
public class PremiumSuccessFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would attach it twice.
        View view = inflater.inflate(R.layout.fragment_premium_page, container, false);
        // The cast throws ClassCastException unless the running application is a
        // ListenMainApplication.
        ListenMainApplication listenApp = (ListenMainApplication) MainApplication.instance;
        ((TextView) view.findViewById(R.id.txtTitle)).setText(listenApp.getLanguageString("premium_success_title"));
        ((TextView) view.findViewById(R.id.txtInfo)).setText(listenApp.getLanguageString("premium_success_info"));
        Button done = view.findViewById(R.id.btnAction);
        done.setText(listenApp.getLanguageString("premium_success_button"));
        // requireActivity throws IllegalStateException if the fragment is detached when the click
        // arrives, and the cast expects the host to be PremiumActivity.
        done.setOnClickListener(v -> ((PremiumActivity) requireActivity()).closeActivity());
        return view;
    }
}
