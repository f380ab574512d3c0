/*
 * Shows circular show images as toggle buttons for a per-show subscription filter kept by
 * SubscriptionsManagerOld. A filtered show is drawn desaturated and half-transparent with the
 * unselected badge. Tapping a row flips its filter and redraws that row directly in the click
 * listener, without a rebind. While a row is attached, its holder keeps the application reference
 * and a handler that checks every second whether the show has new episodes, showing or hiding the
 * badge. Any list change scrolls the attached RecyclerView back to the first row a second later.
 */
package app.home;

import android.graphics.ColorMatrix;
import android.view.ViewGroup;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.Glide;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SubscriptionsManagerOld;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import app.listen.api.ShowItemDiffCallback;

import java.util.List;

public final class ShowFilterAdapter extends ListAdapter<ShowItem, RecyclerView.ViewHolder> {

    /**
     * Application singleton from the constructor, used for the new-episodes feed and accessibility
     * strings during binding.
     */
    public ListenMainApplication app = null;

    /**
     * Set on attach and cleared on detach; the delayed scroll checks it again before use.
     */
    public RecyclerView recyclerView;

    public ShowFilterAdapter() {
        super(new ShowItemDiffCallback());
        app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public int getItemViewType(final int position) {
        // Every row is a show, so a single view type is enough.
        return PageItemType.SHOW.getValue();
    }

    // attached to a recycler view
    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final ShowItem show = getItem(position);
        ShowFilterViewHolder showHolder = (ShowFilterViewHolder)viewHolder;
        // Circle-crops the highlight image and cross-fades it in.
        Glide.with(app)
                .load(show.getHighlightedImageUrl())
                .transform(new CircleCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(showHolder.image);

        final ColorMatrix matrix = new ColorMatrix();
        // Uses the same two looks that toggleClickListener sets after a tap, so a rebound row
        // matches the stored filter. Filtered shows get saturation 0.25 and alpha 128 of 255;
        // unfiltered shows get full colour and opacity.
        if (SubscriptionsManagerOld.getInstance().hasSubscriptionFilter(show)) {
            matrix.setSaturation(0.25f);     // desaturate
            showHolder.newBadge.setImageResource(R.drawable.circle_new_activity_unselected);
            showHolder.image.setImageAlpha(128);    // semi-transparent
            // The filtered state takes the "on" string, with #SHOW# replaced by the show title.
            final String accessibilityText =  app.getAccessibilityString(
                    "access_subscriptions_filter_on_button", "access_suffix_button")
                    .replace("#SHOW#", show.title);
            showHolder.button.setContentDescription(accessibilityText);
        } else {
            matrix.setSaturation(1.f);     // fully saturated - default, full image
            showHolder.newBadge.setImageResource(R.drawable.circle_new_activity);
            showHolder.image.setImageAlpha(255); // fully opaque - default, full image
            final String accessibilityText =  app.getAccessibilityString(
                    "access_subscriptions_filter_off_button", "access_suffix_button")
                    .replace("#SHOW#", show.title);
            showHolder.button.setContentDescription(accessibilityText);
        }
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        showHolder.image.setColorFilter(filter);

        showHolder.title.setText(show.title);
        // Kept on the holder so that the click listener and badge refresh act on the row's current
        // show.
        showHolder.show = show;

        // Sets the initial badge visibility; updateNewBadge keeps it current while the row is
        // attached.
        if (app.showsFeed.hasShowNewEpisodes(show)) {
            showHolder.newBadge.setVisibility(View.VISIBLE);
        } else {
            showHolder.newBadge.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_filter, parent, false);
        return new ShowFilterViewHolder(v);
    }

    // detached from the recycler view
    @Override
    public void onDetachedFromRecyclerView(@NonNull final RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    // row view attached to the window
    @Override
    public void onViewAttachedToWindow(@NonNull final RecyclerView.ViewHolder holder) {
        if (holder instanceof ShowFilterViewHolder) {
            final ShowFilterViewHolder showHolder = (ShowFilterViewHolder) holder;
            showHolder.app = (ListenMainApplication) MainApplication.instance;
            // A Handler built without a looper uses the calling thread's looper, which here is the
            // UI thread, so the badge refresh runs there.
            showHolder.handler = new Handler();
            // The updateNewBadge call right after this removes this posting and posts again,
            // leaving one pending refresh.
            showHolder.handler.postDelayed(showHolder.refreshTask, 1000L);
            showHolder.updateNewBadge();
        }
    }

    // row view detached from the window
    @Override
    public void onViewDetachedFromWindow(@NonNull final RecyclerView.ViewHolder holder) {
        if (holder instanceof ShowFilterViewHolder) {
            final ShowFilterViewHolder showHolder = (ShowFilterViewHolder) holder;
            showHolder.app = null;
            // Cancels the pending refresh before the handler is dropped, because updateNewBadge
            // dereferences both app and handler.
            showHolder.handler.removeCallbacks(showHolder.refreshTask);
            showHolder.handler = null;
        }
    }

    @Override
    public void onCurrentListChanged(@NonNull List<ShowItem> previousList, @NonNull List<ShowItem> currentList) {
        // Runs on every list change, without comparing the old and new lists.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    // Checked because the adapter may be detached during the delay.
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                }
            }
        }, 1000L);
    }

    public static final class ShowFilterViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout button;
        public ImageView image;
        public ImageView newBadge;
        public TextView title;

        // set while the row view is attached to the window, cleared when it is detached
        public ListenMainApplication app = null;

        /**
         * The bound show; while it is null, updateNewBadge only reschedules itself.
         */
        public ShowItem show = null;

        /**
         * Created on attach and null otherwise.
         */
        public Handler handler = null;

        /**
         * Flips the show's filter in SubscriptionsManagerOld and applies the matching look in
         * place. Removing the filter restores saturation 1, alpha 255 and the normal badge; adding
         * it sets saturation 0.25, alpha 128 and the unselected badge. The accessibility text
         * switches to match.
         */
        public View.OnClickListener toggleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ColorMatrix matrix = new ColorMatrix();
                if (SubscriptionsManagerOld.getInstance().hasSubscriptionFilter(show)) {
                    SubscriptionsManagerOld.getInstance().removeSubscriptionFilter(show);
                    matrix.setSaturation(1.f);     // fully saturated - default, full image
                    newBadge.setImageResource(R.drawable.circle_new_activity);
                    image.setImageAlpha(255); // fully opaque - default, full image
                    final String accessibilityText =  app.getAccessibilityString(
                            "access_subscriptions_filter_off_button", "access_suffix_button")
                            .replace("#SHOW#", show.title);
                    button.setContentDescription(accessibilityText);
                } else {
                    SubscriptionsManagerOld.getInstance().addSubscriptionFilter(show);
                    matrix.setSaturation(0.25f);     // desaturate
                    newBadge.setImageResource(R.drawable.circle_new_activity_unselected);
                    image.setImageAlpha(128);    // semi-transparent
                    final String accessibilityText =  app.getAccessibilityString(
                            "access_subscriptions_filter_on_button", "access_suffix_button")
                            .replace("#SHOW#", show.title);
                    button.setContentDescription(accessibilityText);
                }
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                image.setColorFilter(filter);
            }
        };

        public Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                updateNewBadge();
            }
        };

        public ShowFilterViewHolder(@NonNull final View itemView) {
            super(itemView);

            button = itemView.findViewById(R.id.lytButton);
            // Set once here, because the listener reads the holder's current show field rather
            // than a captured item.
            button.setOnClickListener(toggleClickListener);

            image = itemView.findViewById(R.id.imgShow);
            newBadge = itemView.findViewById(R.id.imgNewActivity);
            title = itemView.findViewById(R.id.txtShow);
        }

        public void updateNewBadge() {
            if (show != null) {
                if (app.showsFeed.hasShowNewEpisodes(show)) {
                    newBadge.setVisibility(View.VISIBLE);
                } else {
                    newBadge.setVisibility(View.GONE);
                }
            }
            // Removing first keeps a single pending refresh even though attach and the task itself
            // both call this method; each run posts the next one 1000 ms later.
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 1000L);
        }
    }
}
