/*
 * Lists premium subscription packages, benefit rows and titles in a RecyclerView. It extends
 * ListAdapter with PageItemDiffCallback, so rows come from the list the caller submits, and
 * getItem reads that list. A row's PageItemType value is its view type: onCreateViewHolder maps it
 * to a layout and holder, and onBindViewHolder casts the holder back and fills it. Package rows
 * take their texts from RevenueCatManager. Which labels they show depends on the SKU's
 * subscription period and on how many premium packages exist.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.Glide;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.RevenueCatManager;
import com.android.billingclient.api.SkuDetails;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import app.listen.api.PageItemDiffCallback;

public final class PackageAdapter extends ListAdapter<PageItem, RecyclerView.ViewHolder> {
    /**
     * Set on every package row's container. The container's tag holds that row's premiumPackage,
     * so the listener knows which package was chosen.
     */
    public View.OnClickListener packageClickListener;
    public ListenMainApplication app;

    public static final class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.txtTitle);
        }
    }

    /**
     * Serves both PACKAGE_PREMIUM and PACKAGE_PREMIUM_SELECTED rows; only the inflated layout
     * differs.
     */
    public final class PackageViewHolder extends RecyclerView.ViewHolder {
        public TextView tagText;
        public TextView durationText;
        public TextView pricePerMonthText;
        public TextView savingText;
        public TextView priceText;

        public RelativeLayout container;

        public PackageViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.lytButton);

            tagText = (TextView) itemView.findViewById(R.id.txtPackageTag);
            durationText = (TextView) itemView.findViewById(R.id.txtPackageDuration);
            pricePerMonthText = (TextView) itemView.findViewById(R.id.txtPackagePricePerMonth);
            savingText = (TextView) itemView.findViewById(R.id.txtPackageSaving);
            priceText = (TextView) itemView.findViewById(R.id.txtPackagePrice);
            container = (RelativeLayout) itemView.findViewById(R.id.lytButton);
        }
    }

    public final class BenefitViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView description;

        public ImageView icon;

        public BenefitViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.txtBenefitTitle);
            description = (TextView) itemView.findViewById(R.id.txtBenefitDescription);
            icon = (ImageView) itemView.findViewById(R.id.imgBenefit);
        }
    }

    public PackageAdapter() {
        super(new PageItemDiffCallback());
        // MainApplication.instance must be set, and must be a ListenMainApplication, when the
        // adapter is built.
        app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem reads the currently submitted list, so position must lie within it.
        return getItem(position).type.getValue();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageItem item = getItem(position);

        switch(item.type) {
            case PACKAGE_PREMIUM:
            case PACKAGE_PREMIUM_SELECTED:
                // The cast holds because onCreateViewHolder builds a PackageViewHolder for both
                // package types.
                PackageViewHolder packageHolder = (PackageViewHolder)holder;

                ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
                // item.premiumPackage and its product must be non-null, since the period string is
                // read from the product straight away.
                SkuDetails details = item.premiumPackage.getProduct();

                // Controls the tag and saving labels. With one package (count 1) they stay hidden;
                // with two or more they can show.
                int packageCount = RevenueCatManager.getInstance().countPremiumPackages();

                // Periods are ISO 8601 duration strings. A weekly package, P1W, shows no tag and
                // no per-month price.
                if (details.getSubscriptionPeriod().equals("P1W")) {
                    packageHolder.tagText.setVisibility(View.GONE);
                    packageHolder.pricePerMonthText.setVisibility(View.GONE);
                } else if (details.getSubscriptionPeriod().equals("P1M")) {
                    packageHolder.tagText.setText(app.getLanguageString("premium_multi_popular"));
                    packageHolder.tagText.setVisibility(packageCount > 1 ? View.VISIBLE : View.GONE);
                    packageHolder.pricePerMonthText.setVisibility(View.GONE);
                    packageHolder.savingText.setVisibility(View.GONE);
                } else if (details.getSubscriptionPeriod().equals("P1Y")) {
                    packageHolder.tagText.setText(app.getLanguageString("premium_multi_best_value"));
                    packageHolder.tagText.setVisibility(packageCount > 1 ? View.VISIBLE : View.GONE);
                    packageHolder.pricePerMonthText.setVisibility(View.VISIBLE);
                    packageHolder.savingText.setVisibility(packageCount > 1 ? View.VISIBLE : View.GONE);
                } else {
                    packageHolder.tagText.setVisibility(View.GONE);
                    packageHolder.pricePerMonthText.setVisibility(View.GONE);
                    packageHolder.pricePerMonthText.setVisibility(View.VISIBLE);
                    packageHolder.savingText.setVisibility(packageCount > 1 ? View.VISIBLE : View.GONE);
                }

                // These texts are set for every period, even when the view holding them is hidden.
                packageHolder.pricePerMonthText.setText(RevenueCatManager.getInstance().getPricePerMonth(details));
                packageHolder.priceText.setText(RevenueCatManager.getInstance().getPriceTotal(details));
                packageHolder.durationText.setText(RevenueCatManager.getInstance().getPeriodText(item.premiumPackage.getProduct().getSubscriptionPeriod()));
                packageHolder.savingText.setText(RevenueCatManager.getInstance().getPriceSaving(details));

                packageHolder.container.setTag(item.premiumPackage);
                // The listener is set on every bind, along with the tag, so a recycled container
                // reports its current package.
                packageHolder.container.setOnClickListener(packageClickListener);
                break;

            case BENEFIT_PREMIUM_TOP:
            case BENEFIT_PREMIUM_BOTTOM:
            case BENEFIT_PREMIUM_MIDDLE:
                // All three benefit types share BenefitViewHolder; they differ only in the layout
                // onCreateViewHolder inflates.
                BenefitViewHolder benefitHolder = (BenefitViewHolder)holder;

                benefitHolder.title.setText(item.premiumBenefit.title);
                benefitHolder.description.setText(item.premiumBenefit.description);

                // Glide is given the application rather than the view's context, so the request is
                // tied to the application's lifetime.
                Glide.with(this.app)
                        .load(item.premiumBenefit.iconUrl)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(benefitHolder.icon);
                break;

            case TITLE:
                TitleViewHolder titleHolder = (TitleViewHolder)holder;

                // Title rows show item.title unchanged, and no listener is attached.
                titleHolder.title.setText(item.title);
                break;

            // Divider rows, and any type not listed, are left as inflated.
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PageItemType.TITLE.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_package_title, parent, false);
            return new TitleViewHolder(itemView);
        } else if (viewType == PageItemType.PACKAGE_PREMIUM.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_package, parent, false);
            return new PackageViewHolder(itemView);
        } else if (viewType == PageItemType.PACKAGE_PREMIUM_SELECTED.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_package_selected, parent, false);
            return new PackageViewHolder(itemView);
        } else if (viewType == PageItemType.BENEFIT_PREMIUM_TOP.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_benefit_top, parent, false);
            return new BenefitViewHolder(itemView);
        } else if (viewType == PageItemType.BENEFIT_PREMIUM_MIDDLE.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_benefit_middle, parent, false);
            return new BenefitViewHolder(itemView);
        } else if (viewType == PageItemType.BENEFIT_PREMIUM_BOTTOM.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_benefit_bottom, parent, false);
            return new BenefitViewHolder(itemView);
        } else if (viewType == PageItemType.DIVIDER.getValue()) {
            // Divider rows use the row_padding_16dp layout and have nothing to bind.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_padding_16dp, parent, false);
            return new DividerViewHolder(itemView);
        }

        // A type that matches none of the seven checks returns null.
        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

    }
}
