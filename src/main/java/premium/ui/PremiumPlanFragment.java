/*
 * Builds the plan page on the same layout as the info page, with the package list and the restore
 * button shown. Rows come from RevenueCatManager's packages, each typed as selected or not;
 * tapping one selects it in the manager and rebuilds the rows so the highlight moves. Buy hands
 * over to PremiumActivity.startPurchase, and restore hands over to the manager.
 */
package premium.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.PackageAdapter;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.PremiumActivity;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.RevenueCatManager;
import com.renvolia.framework.controller.MainApplication;
import com.revenuecat.purchases.Package;

import java.util.ArrayList;
import java.util.List;

/**
 * Second page: the plan. The store's packages are listed (a tap chooses one); the button starts the
 * purchase of the chosen package (log in first when needed), and restore asks the store for the
 * user's earlier purchases.
 */
public class PremiumPlanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_page, container, false);
        ListenMainApplication listenApp = (ListenMainApplication) MainApplication.instance;
        ((TextView) view.findViewById(R.id.txtTitle)).setText(listenApp.getLanguageString("premium_plan_title"));
        ((TextView) view.findViewById(R.id.txtInfo)).setText(listenApp.getLanguageString("premium_plan_info"));
        final PackageAdapter adapter = new PackageAdapter();
        // The click listener reads the Package from the clicked view's tag.
        adapter.packageClickListener = v -> {
            RevenueCatManager.getInstance().selectPackage((Package) v.getTag());
            // The rows are rebuilt rather than edited, so the adapter gets fresh items whose types
            // show the new choice.
            adapter.submitList(packageRows());
        };
        RecyclerView packages = view.findViewById(R.id.lstPackages);
        packages.setLayoutManager(new LinearLayoutManager(getContext()));
        packages.setAdapter(adapter);
        packages.setVisibility(View.VISIBLE);
        // The first list marks whichever package the manager already holds as chosen, if any.
        adapter.submitList(packageRows());
        Button buy = view.findViewById(R.id.btnAction);
        // The label is the init feed's trial text while a trial is available, and its activate
        // text otherwise.
        buy.setText(listenApp.isTrialAvailable()
                ? listenApp.initFeed.getPremiumInfoItem().premiumButtonTrial
                : listenApp.initFeed.getPremiumInfoItem().premiumButtonActivate);
        buy.setOnClickListener(v -> ((PremiumActivity) requireActivity()).startPurchase());
        Button restore = view.findViewById(R.id.btnRestore);
        restore.setText(listenApp.getLanguageString("premium_restore_button"));
        restore.setVisibility(View.VISIBLE);
        restore.setOnClickListener(v -> RevenueCatManager.getInstance().restorePurchases());
        return view;
    }

    private static List<PageItem> packageRows() {
        RevenueCatManager store = RevenueCatManager.getInstance();
        List<PageItem> rows = new ArrayList<>();
        for (Package premiumPackage : store.getPremiumPackages()) {
            // Selection is matched by reference. For example, with three packages and the second
            // chosen, the types are PACKAGE_PREMIUM, PACKAGE_PREMIUM_SELECTED and PACKAGE_PREMIUM.
            PageItem row = new PageItem(premiumPackage == store.getPremiumPackage()
                    ? PageItemType.PACKAGE_PREMIUM_SELECTED : PageItemType.PACKAGE_PREMIUM, premiumPackage.getIdentifier());
            // The row keeps its Package alongside the identifier it was made with.
            row.premiumPackage = premiumPackage;
            rows.add(row);
        }
        return rows;
    }
}
