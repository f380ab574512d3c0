/*
 * Shows the same circular show tiles as toggle buttons for the subscription filter kept by
 * SubscriptionsManager. A tap passes the show to the manager's setSubscriptionFilter, rebinds
 * every row through the static instance of the attached adapter, and then starts the feed. During
 * binding, shows the manager reports as filters get the normal badge with the disabled overlay
 * hidden, and other shows get the reverse. Attached rows check once a second for new episodes and
 * show or hide their badge.
 */
package app.home;

import android.os.Handler;
import android.view.ViewGroup;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.Glide;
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
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import app.listen.api.ShowItemDiffCallback;

import java.util.List;

public final class SubscriptionFilterAdapter extends ListAdapter<ShowItem, RecyclerView.ViewHolder> {

    // the adapter currently attached to a recycler view; refreshed when a filter is toggled
    public static SubscriptionFilterAdapter instance = null;

    /**
     * Application singleton from the constructor, used for the feed and accessibility strings
     * during binding.
     */
    public ListenMainApplication app = null;

    /**
     * Set on attach and cleared on detach, alongside instance.
     */
    public RecyclerView recyclerView;

    public SubscriptionFilterAdapter() {
        super(new ShowItemDiffCallback());
        app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public int getItemViewType(final int position) {
        // Every row is a show, so one view type serves all rows.
        return PageItemType.SHOW.getValue();
    }

    // attached to a recycler view
    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Recorded so a tap in any holder can reach this adapter and rebind every row;
        // onDetachedFromRecyclerView clears it again.
        instance = this;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final ShowItem show = getItem(position);
        SubscriptionViewHolder subHolder = (SubscriptionViewHolder)viewHolder;
        Glide.with(app)
                .load(show.getHighlightedImageUrl())
                .transform(new CircleCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(subHolder.image);

        // Shows the manager reports as filters get the normal badge, no disabled overlay and the
        // "off" accessibility string. Other shows get the unselected badge, the overlay and the
        // "on" string.
        if (SubscriptionsManager.getInstance().isSubscriptionFilter(show)) {
            subHolder.newBadge.setImageResource(R.drawable.circle_new_activity);
            subHolder.disabledImage.setVisibility(View.GONE);
            // #SHOW# in the template is replaced with the show title.
            final String accessibilityText =  app.getAccessibilityString(
                    "access_subscriptions_filter_off_button", "access_suffix_button")
                    .replace("#SHOW#", show.title);
            subHolder.button.setContentDescription(accessibilityText);
        } else {
            subHolder.newBadge.setImageResource(R.drawable.circle_new_activity_unselected);
            subHolder.disabledImage.setVisibility(View.VISIBLE);
            final String accessibilityText =  app.getAccessibilityString(
                    "access_subscriptions_filter_on_button", "access_suffix_button")
                    .replace("#SHOW#", show.title);
            subHolder.button.setContentDescription(accessibilityText);
        }

        subHolder.title.setText(show.title);
        // Kept on the holder so the toggle listener and badge refresh act on the row's current
        // show.
        subHolder.show = show;

        // Sets the initial badge visibility; updateNewBadge keeps it current while the row is
        // attached.
        if (app.showsFeed.hasShowNewEpisodes(show)) {
            subHolder.newBadge.setVisibility(View.VISIBLE);
        } else {
            subHolder.newBadge.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_filter, parent, false);
        return new SubscriptionViewHolder(v);
    }

    // detached from the recycler view
    @Override
    public void onDetachedFromRecyclerView(@NonNull final RecyclerView recyclerView) {
        this.recyclerView = null;
        instance = null;
    }

    // row view attached to the window
    @Override
    public void onViewAttachedToWindow(@NonNull final RecyclerView.ViewHolder holder) {
        if (holder instanceof SubscriptionViewHolder) {
            final SubscriptionViewHolder subHolder = (SubscriptionViewHolder) holder;
            subHolder.app = (ListenMainApplication) MainApplication.instance;
            // The handler is bound to the attaching thread's looper, so the refresh runs on the UI
            // thread.
            subHolder.handler = new Handler();
            // The updateNewBadge call right after this removes this posting and reposts it,
            // leaving one pending refresh.
            subHolder.handler.postDelayed(subHolder.refreshTask, 1000L);
            subHolder.updateNewBadge();
        }
    }

    // row view detached from the window
    @Override
    public void onViewDetachedFromWindow(@NonNull final RecyclerView.ViewHolder holder) {
        if (holder instanceof SubscriptionViewHolder) {
            final SubscriptionViewHolder subHolder = (SubscriptionViewHolder) holder;
            subHolder.app = null;
            // Cancels the pending refresh before the handler is dropped, because updateNewBadge
            // dereferences both app and handler.
            subHolder.handler.removeCallbacks(subHolder.refreshTask);
            subHolder.handler = null;
        }
    }

    @Override
    public void onCurrentListChanged(@NonNull List<ShowItem> previousList, @NonNull List<ShowItem> currentList) {
        // Checked both before posting and again inside the task, since the adapter may detach
        // during the one-second delay.
        if (recyclerView != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                    }
                }
            }, 1000L);
        }
    }

    public static final class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout button;
        /**
         * The disabled overlay image sits over the show image and is visible only for shows that
         * aren't filters.
         */
        public ImageView image, disabledImage, newBadge;
        public TextView title;

        // set while the row view is attached to the window, cleared when it is detached
        public ListenMainApplication app = null;

        /**
         * The bound show; while it is null, updateNewBadge only reschedules itself.
         */
        public ShowItem show = null;

        public Handler handler = null;

        /**
         * Unlike the old adapter, this listener doesn't redraw its own row. It leaves the look to
         * the next bind, which notifyDataSetChanged forces for every row. It relies on the static
         * instance being set, which holds while the adapter is attached.
         */
        public View.OnClickListener toggleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SubscriptionsManager.getInstance().setSubscriptionFilter(show);
                SubscriptionFilterAdapter.instance.notifyDataSetChanged();
                SubscriptionsManager.getInstance().startSolmelixFeed();
            }
        };

        public Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                updateNewBadge();
            }
        };

        public SubscriptionViewHolder(@NonNull final View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.lytButton);
            // Set once here, because the listener reads the holder's current show field rather
            // than a captured item.
            button.setOnClickListener(toggleClickListener);

            image = itemView.findViewById(R.id.imgShow);
            disabledImage = itemView.findViewById(R.id.imgShowDisabled);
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
            // Removing first keeps a single pending refresh, even though both attach and the task
            // call this method; each run then posts the next one 1000 ms later.
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 1000L);
        }
    }
}
