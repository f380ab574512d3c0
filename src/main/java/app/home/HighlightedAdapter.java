/*
 * Supplies the cards of one horizontal highlighted strip, turning each PageItem into a small show
 * card, a podcast card or a divider according to the item's type value. getItemViewType hands that
 * value to onCreateViewHolder, which inflates the matching layout into one of the nested holders.
 * onBindViewHolder then fills show and podcast cards from the item's show: both images through
 * Glide, the title, accessibility text, and a click target tagged with the item. Every card shares
 * one onShowClick listener, which HomePageAdapter assigns when it creates a fresh instance for
 * each bind of a highlighted list.
 */
package app.home;

import instrument.util.GlideApp;
import instrument.options.ImageOptions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;


import java.util.ArrayList;

public final class HighlightedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied: getItemCount and binding read the caller's list directly, so
     * any change to it must be followed by the usual RecyclerView notify call.
     */
    public ArrayList<PageItem> mItems;

    /**
     * Taken from MainApplication.instance, which must be a ListenMainApplication or the
     * constructor's cast throws; it serves as the Glide context and the source of accessibility
     * strings.
     */
    public ListenMainApplication app;

    /**
     * Read at bind time and shared by every card, so it must be set before rows are bound; cards
     * bound while it is null get no click handling.
     */
    public View.OnClickListener onShowClick;

    public HighlightedAdapter(ArrayList<PageItem> items) {
        mItems = items;

        app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The enum's numeric value doubles as the view type, and onCreateViewHolder compares
        // against these same values.
        return mItems.get(position).type.getValue();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        // Only the three highlighted types get a holder here, and each small layout must contain
        // the ids its holder looks up.
        if (viewType == PageItemType.SHOW_HIGHLIGHTED.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_highlighted_small, parent, false);
            return new HighlightedShowHolder(view);
        }
        else if (viewType == PageItemType.PODCAST_HIGHLIGHTED.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_podcast_small, parent, false);
            return new PodcastHolder(view);
        }
        else if (viewType == PageItemType.SHOW_HIGHLIGHTED_DIVIDER.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_highlighted_divider, parent, false);
            return new DividerHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PageItem item = mItems.get(position);

        switch (item.type) {

            case SHOW_HIGHLIGHTED: {
                HighlightedShowHolder showHolder = (HighlightedShowHolder) holder;

                String url = item.show.getHighlightedImageUrl();
                // A null URL clears both images, so a recycled holder does not keep showing the
                // artwork of the show it displayed before.
                if (url != null) {
                    GlideApp.with(app).load(url).transition(ImageOptions.defaultTransition()).into(showHolder.image);
                    GlideApp.with(app).load(url).transition(ImageOptions.defaultTransition()).into(showHolder.backgroundImage);
                } else {
                    GlideApp.with(app).clear(showHolder.image);
                    GlideApp.with(app).clear(showHolder.backgroundImage);
                }

                showHolder.titleView.setText(item.show.getHighlightedTitle());
                showHolder.button.setOnClickListener(onShowClick);
                // The tag carries the PageItem, which lets the one shared click listener tell
                // which card was tapped.
                showHolder.button.setTag(item);
                // Names the background image after the show title for shared-element transitions.
                showHolder.backgroundImage.setTransitionName(item.show.getTitle());

                // String.replace swaps every #SHOW# in the accessibility template for the show
                // title.
                String contentDescription = app.getAccessibilityString("access_shows_show_button", "access_suffix_button").replace("#SHOW#", item.show.getTitle());
                showHolder.button.setContentDescription(contentDescription);
                break;
            }
            // Podcast cards bind the same fields as show cards through PodcastHolder; divider rows
            // have no case because their holder has nothing to fill.
            case PODCAST_HIGHLIGHTED: {
                PodcastHolder showHolder = (PodcastHolder) holder;

                String url = item.show.getHighlightedImageUrl();
                if (url != null) {
                    GlideApp.with(app).load(url).transition(ImageOptions.defaultTransition()).into(showHolder.image);
                    GlideApp.with(app).load(url).transition(ImageOptions.defaultTransition()).into(showHolder.backgroundImage);
                } else {
                    GlideApp.with(app).clear(showHolder.image);
                    GlideApp.with(app).clear(showHolder.backgroundImage);
                }

                showHolder.titleView.setText(item.show.getHighlightedTitle());
                showHolder.button.setOnClickListener(onShowClick);
                showHolder.button.setTag(item);
                showHolder.backgroundImage.setTransitionName(item.show.getTitle());

                String contentDescription = app.getAccessibilityString("access_shows_show_button", "access_suffix_button").replace("#SHOW#", item.show.getTitle());
                showHolder.button.setContentDescription(contentDescription);
                break;
            }
        }
    }

    /**
     * Wraps row_show_highlighted_small; the root is cast to LinearLayout, so that layout's root
     * must be one.
     */
    public static final class HighlightedShowHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView backgroundImage;
        public TextView titleView;
        public FrameLayout button;

        public HighlightedShowHolder(View v) {
            super(v);

            LinearLayout layout = (LinearLayout) v;
            backgroundImage = v.findViewById(R.id.imgShowBack);
            image = v.findViewById(R.id.imgShow);
            titleView = v.findViewById(R.id.txtTitle);
            button = v.findViewById(R.id.lytButton);
        }
    }

    /**
     * Wraps row_podcast_small, whose root must be a CardView for the cast in the constructor to
     * succeed.
     */
    public static final class PodcastHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView backgroundImage;
        public TextView titleView;
        public FrameLayout button;

        public PodcastHolder(View v) {
            super(v);

            CardView card = (CardView) v;
            backgroundImage = v.findViewById(R.id.imgShowBack);
            image = v.findViewById(R.id.imgShow);
            titleView = v.findViewById(R.id.txtTitle);
            button = v.findViewById(R.id.lytButton);
        }
    }

    /**
     * Wraps the divider layout as it is; nothing in it is bound.
     */
    public static final class DividerHolder extends RecyclerView.ViewHolder {

        public DividerHolder(View v) {
            super(v);
        }
    }
}
