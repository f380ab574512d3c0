/*
 * Binds continue-listening rows from a diffed list of on-demand audio items and keeps each visible
 * row's play icon and progress current. onBindViewHolder sets the artwork, title and colours. For
 * items that aren't expired it also wires the shared play and details listeners, which read the
 * item back from the view's tag. Attaching a row starts a once-a-second refresh loop in its
 * holder, and detaching stops it by removing the pending task and dropping the handler. When the
 * submitted list changes, the attached RecyclerView scrolls back to the first row a second later.
 */
package app.home;

import android.graphics.ColorMatrix;
import android.view.ViewGroup;
import instrument.bitmap.RoundedCornersTransform;
import instrument.bitmap.CenterCropTransform;
import instrument.transform.TransformPair;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.Glide;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import app.listen.api.AudibleDiffCallback;
import app.listen.api.PlaybackProgressUpdater;
import app.lifecycle.Logger;

import java.util.List;

public final class ContinueListeningAdapter extends ListAdapter<AudibleOnDemandItem, RecyclerView.ViewHolder> {

    /**
     * The only view type here: getItemViewType always returns it, and onCreateViewHolder inflates
     * a row only for this value.
     */
    static final int TYPE_AUDIBLE = 0;

    /**
     * Cast of the framework's application singleton, taken once in the constructor; it supplies
     * colours, premium and now-playing state, and accessibility strings.
     */
    @Nullable
    public ListenMainApplication app = null;
    /**
     * Set on attach and cleared on detach, so the delayed scroll in onCurrentListChanged checks it
     * again before use.
     */
    @Nullable
    public RecyclerView recyclerView;
    /**
     * Shared by the play button and the premium label of every row; the clicked view's tag holds
     * that row's item.
     */
    @Nullable
    public View.OnClickListener playClickListener;
    /**
     * Shared by every row's details button, whose tag holds the row's item.
     */
    @Nullable
    public View.OnClickListener detailsClickListener;

    public ContinueListeningAdapter() {
        // AudibleDiffCallback lets submitList work out which rows changed.
        super(new AudibleDiffCallback());
        app = (ListenMainApplication) MainApplication.instance;
    }

    // attached to a recycler view
    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {

        final AudibleOnDemandItem item = getItem(position);

        final AudibleViewHolder holder = (AudibleViewHolder) viewHolder;
        // Centre-crops the artwork, then rounds its corners, and cross-fades it in.
        Glide.with(app)
                .load(item.imageUrl)
                .transform(new TransformPair<>(new CenterCropTransform(), new RoundedCornersTransform()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.image);
        holder.title.setText(item.title.trim());
        // Stored so that refreshProgress can redraw this item every second.
        holder.audible = item;
        final ColorMatrix matrix = new ColorMatrix();
        // Expired items get lighter grey text, fully desaturated artwork and an empty progress
        // bar, and they skip the play, premium and details wiring below.
        if (item.isExpired()) {

            final int grey = app.getResources().getColor(R.color.grey_777);
            holder.title.setTextColor(grey);
            holder.subtitle.setTextColor(grey);
            matrix.setSaturation(0.f);
            holder.progressBar.setProgress(0);

        } else {

            final int grey = app.getResources().getColor(R.color.grey_555);
            holder.title.setTextColor(grey);
            holder.subtitle.setTextColor(grey);
            matrix.setSaturation(1.f);

            Logger.logVerbose("STATE " + item.title + ": " + app.isCurrentlyPlaying(item));
            holder.playButton.setTag(item);
            holder.playButton.setOnClickListener(playClickListener);

            Logger.logVerbose("STATE " + item.title + ": " + app.isCurrentlyPlaying(item));
            // An item is playable when the user is premium or the item isn't premium-only. For
            // example, a premium-only item for a non-premium user hides the play button and
            // indicator and shows the premium label instead.
            if (app.isPremium() || !item.isPremiumOnly) {

                holder.playButton.setVisibility(View.VISIBLE);
                holder.playIndicator.setVisibility(View.VISIBLE);
                holder.premiumLabel.setVisibility(View.GONE);
                // Shows the pause icon for the item now playing and the play icon otherwise;
                // refreshProgress repeats this choice every second.
                if (app.isCurrentlyPlaying(item)) {
                    holder.playButton.setImageResource(R.drawable.pause_small);
                } else {
                    holder.playButton.setImageResource(R.drawable.play_small);
                }

            } else {
                // user cannot play this item
                holder.playButton.setVisibility(View.GONE);
                holder.playIndicator.setVisibility(View.GONE);
                holder.premiumLabel.setVisibility(View.VISIBLE);
            }
            // The label uses the play listener and the item tag too, so tapping it takes the same
            // path as tapping play.
            holder.premiumLabel.setTag(item);
            holder.premiumLabel.setOnClickListener(playClickListener);

            // Fills the subtitle and progress bar from the item's playback position.
            PlaybackProgressUpdater.updateProgress(holder.subtitle, holder.progressBar, item);

            holder.detailsButton.setOnClickListener(detailsClickListener);
            holder.detailsButton.setTag(item);
            // Replaces the localised template's #TITLE# placeholder with the item's title.
            final String accessibilityText =  app.getAccessibilityString(
                    "access_solmelix_audible_button", "access_suffix_button")
                .replace("#TITLE#", item.title);
            holder.detailsButton.setContentDescription(accessibilityText);
        }
        // Saturation 0 turns expired artwork grey, while 1 leaves the artwork's colours unchanged.
        holder.image.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case TYPE_AUDIBLE:
                final View audibleLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_continue_listening_audible, parent, false);
                return new AudibleViewHolder(audibleLayout);
        }
        // Returns null for any view type other than TYPE_AUDIBLE.
        return null;
    }

    // detached from the recycler view
    @Override
    public void onDetachedFromRecyclerView(@NonNull final RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    // row view attached to the window
    @Override
    public void onViewAttachedToWindow(@NonNull final RecyclerView.ViewHolder holder) {
        // Starts the holder's refresh loop; the holder creates its handler on first use.
        if (holder instanceof AudibleViewHolder) {
            ((AudibleViewHolder) holder).refreshProgress();
        }
    }

    // row view detached from the window
    @Override
    public void onViewDetachedFromWindow(@NonNull final RecyclerView.ViewHolder holder) {
        if (holder instanceof AudibleViewHolder) {
            final AudibleViewHolder audibleHolder = (AudibleViewHolder) holder;
            audibleHolder.owner = null;
            // Removing the pending task before dropping the handler ends the loop, because
            // refreshProgress otherwise reposts itself every second.
            audibleHolder.handler.removeCallbacks(audibleHolder.refreshTask);
            audibleHolder.handler = null;
        }
    }

    /**
     * Continue-listening tile (row_continue_listening_audible). refreshProgress redraws the play
     * icon and progress and repeats every second until the adapter drops the handler on detach.
     */
    public static final class AudibleViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView subtitle;
        public ProgressBar progressBar;
        public AudibleOnDemandItem audible = null;
        public ImageView playButton;
        public View playIndicator;
        public View premiumLabel;
        public FrameLayout detailsButton;
        public ContinueListeningAdapter owner = null;
        public Handler handler = null;
        /**
         * refreshProgress posts this task after each run, so each run schedules the next one.
         */
        public final Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                refreshProgress();
            }
        };

        public AudibleViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imgAudible);
            title = view.findViewById(R.id.txtTitle);
            subtitle = view.findViewById(R.id.txtInfo);
            progressBar = view.findViewById(R.id.prgListen);
            playButton = view.findViewById(R.id.imgPlay);
            playIndicator = view.findViewById(R.id.imgPlayBackground);
            premiumLabel = view.findViewById(R.id.txtPremium);
            detailsButton = view.findViewById(R.id.lytButton);
        }

        public void refreshProgress() {
            // Uses a handler on the main looper so the refresh runs on the UI thread. The handler
            // is recreated here after a detach has set it to null.
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
            // Uses the same conditions as the bind: only items that aren't expired and that the
            // user may play get their icon and progress redrawn, but the next run is scheduled
            // either way.
            if (audible != null && !audible.isExpired() && (app.isPremium() || !audible.isPremiumOnly)) {
                playButton.setImageResource(app.isCurrentlyPlaying(audible) ? R.drawable.pause_small : R.drawable.play_small);
                PlaybackProgressUpdater.updateProgress(subtitle, progressBar, audible);
            }
            // A 1000 ms delay gives one refresh per second while the row is attached.
            handler.postDelayed(refreshTask, 1000);
        }
    }

    /**
     * Get item view type.
     *
     * @param position the row position.
     * @return the item's view type
     */
    @Override
    public int getItemViewType(final int position) {
        return TYPE_AUDIBLE;
    }

    /**
     * Called when the current list is changed.
     *
     * @param previousList The previous list.
     * @param currentList The current list.
     */
    @Override
    public void onCurrentListChanged(@NonNull final List<AudibleOnDemandItem> previousList, @NonNull List<AudibleOnDemandItem> currentList) {
        // List.equals compares the items pairwise, so resubmitting an equal list leaves the scroll
        // position alone.
        if (!previousList.equals(currentList)) {

            // after a second, smooth scroll back to the first row
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the adapter may have been detached during the
                    // one-second delay.
                    if (recyclerView != null) {
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                    }
                }
            }, 1000L);
        }
    }

}
