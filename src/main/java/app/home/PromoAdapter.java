/*
 * Feeds a looping carousel of promo rows. The item count is the list size times 1000, and every
 * position is mapped back with position % items.size(), so the same items repeat. Only PROMO_TOP
 * items are bound: each gets its highlighted image through Glide, a premium badge and a click
 * target tagged with its block. SHOW_HIGHLIGHTED_DIVIDER items get a spacer holder that needs no
 * binding. Assign clickListener before rows are bound, since each bind copies the field's current
 * value.
 */
package app.home;

import instrument.util.GlideApp;
import instrument.options.ImageOptions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;


import java.util.ArrayList;

public final class PromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ListenMainApplication application;
    public ArrayList<PageItem> items;

    // listeners
    public View.OnClickListener clickListener;

    public PromoAdapter(ArrayList<PageItem> items) {
        this.items = items;
        application = (ListenMainApplication)MainApplication.instance;
    }

    @Override
    public int getItemCount() {
        // With 3 items the count is 3000, so position 2999 maps to item 2. An empty list gives 0,
        // so no position is requested and the modulo below never divides by zero.
        return items.size() * 1000;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same position-to-item mapping as onBindViewHolder, so the view type matches the
        // holder that the bind step casts to.
        PageItem item = items.get(position % items.size());
        return item.type.getValue();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PageItem item = items.get(position % items.size());

        switch (item.type) {
            case PROMO_TOP: {
                PromoViewHolder p = (PromoViewHolder)holder;

                // image
                String url = item.block.getHighlightedImageUrl();
                // When the block has no URL, the Glide request and the drawable are both cleared
                // so a recycled holder does not keep showing an earlier promo's image.
                if (url != null)
                    GlideApp.with(application).load(url).transition(ImageOptions.defaultTransition()).into(p.promoImage);
                else {
                    GlideApp.with(application).clear(p.promoImage);
                    p.promoImage.setImageDrawable(null);
                }

                // premium icon
                p.premiumIcon.setVisibility(item.block.isPremiumOnly ? View.VISIBLE : View.GONE);

                // button layout
                p.buttonLayout.setOnClickListener(clickListener);
                // The block travels with the view, so one shared listener can tell which promo was
                // tapped.
                p.buttonLayout.setTag(item.block);
                String contentDescription = application.getAccessibilityString("access_home_promo_button", "access_suffix_button");
                // The localized template carries a #TITLE# marker, which is replaced with the
                // block title.
                contentDescription = contentDescription.replace("#TITLE#", item.block.title);
                p.buttonLayout.setContentDescription(contentDescription);
            } break;

            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == PageItemType.PROMO_TOP.getValue()) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_promo_top, parent, false);
            return new PromoViewHolder(layout);
        }
        else if (viewType == PageItemType.SHOW_HIGHLIGHTED_DIVIDER.getValue()) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_highlighted_divider, parent, false);
            return new SpacerViewHolder(layout);
        }

        return null;
    }

    public static final class PromoViewHolder extends RecyclerView.ViewHolder {
        public ImageView promoImage;
        public ImageView premiumIcon;
        public FrameLayout buttonLayout;

        public PromoViewHolder(View layout) {
            super(layout);
            promoImage = layout.findViewById(R.id.imgPromo);
            premiumIcon = layout.findViewById(R.id.imgPremium);
            buttonLayout = layout.findViewById(R.id.lytButton);
        }
    }

    public static final class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View layout) {
            super(layout);
        }
    }
}
