/*
 * Inflates the shared premium page layout and fills its title, text and button from the app's
 * language strings under the premium_info keys. A tap on the button moves the host's pager on.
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

/** First page of the premium flow: what premium offers; the button goes on to the plan page. */
public class PremiumInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_page, container, false);
        // MainApplication.instance is cast to the app's ListenMainApplication to reach its
        // language strings.
        ListenMainApplication listenApp = (ListenMainApplication) MainApplication.instance;
        ((TextView) view.findViewById(R.id.txtTitle)).setText(listenApp.getLanguageString("premium_info_title"));
        ((TextView) view.findViewById(R.id.txtInfo)).setText(listenApp.getLanguageString("premium_info_text"));
        Button next = view.findViewById(R.id.btnAction);
        next.setText(listenApp.getLanguageString("premium_info_button"));
        // Page index 1 is the plan page. The host must be a PremiumActivity, or the cast throws a
        // ClassCastException.
        next.setOnClickListener(v -> ((PremiumActivity) requireActivity()).viewPager.setCurrentItem(1));
        return view;
    }
}
