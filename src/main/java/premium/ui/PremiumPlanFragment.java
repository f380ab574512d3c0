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

/** Second page: the plan; the button starts the purchase (log in first when needed). */
public class PremiumPlanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_page, container, false);
        ListenMainApplication listenApp = (ListenMainApplication) MainApplication.instance;
        ((TextView) view.findViewById(R.id.txtTitle)).setText(listenApp.getLanguageString("premium_plan_title"));
        ((TextView) view.findViewById(R.id.txtInfo)).setText(listenApp.getLanguageString("premium_plan_info"));
        Button buy = view.findViewById(R.id.btnAction);
        buy.setText(listenApp.isTrialAvailable()
                ? listenApp.initFeed.getPremiumInfoItem().premiumButtonTrial
                : listenApp.initFeed.getPremiumInfoItem().premiumButtonActivate);
        buy.setOnClickListener(v -> ((PremiumActivity) requireActivity()).startPurchase());
        return view;
    }
}
