/*
 * Shows a page of on-demand audible episodes, with a sort row and dividers, in a RecyclerView fed
 * through ListAdapter and PageItemDiffCallback. Binding fills each episode row with artwork,
 * title, progress and play state. It greys expired episodes and, for non-premium users, hides the
 * play controls of premium-only ones. While a row is on screen, its holder refreshes the play icon
 * and progress every second; onViewAttachedToWindow starts this and onViewDetachedFromWindow stops
 * it. The recyclerView field is set only while attached and is used for the delayed scroll after a
 * list change and for SwipeToDeleteCallback2's undo snackbar.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import java.util.List;

import app.listen.api.PageItemDiffCallback;
import app.listen.api.PlaybackProgressUpdater;
import app.lifecycle.Logger;

public final class PageAdapter extends ListAdapter<PageItem, RecyclerView.ViewHolder> {
    public ListenMainApplication app;

    /**
     * Attached to the sort row's container on every bind.
     */
    public View.OnClickListener sortListener;
    public View.OnClickListener infoListener;
    /**
     * Used for both the play button and the premium badge, and both carry the track as their tag.
     */
    public View.OnClickListener playListener;

    public RecyclerView recyclerView;

    /**
     * Not read in this class. SwipeToDeleteCallback2 reads it to choose between deleting from
     * bookmarks and deleting from the listening list.
     */
    public boolean bookmarkMode = false;

    /**
     * Written by SwipeToDeleteCallback2 with the item just swiped, before the undo snackbar
     * appears.
     */
    public PageItem swipedItem = null;

    public PageAdapter() {
        super(new PageItemDiffCallback());
        app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the integer value that onCreateViewHolder compares against each PageItemType.
        return getItem(position).type.getValue();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // This is cleared again in onDetachedFromRecyclerView, so code reading recyclerView must allow for null.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onCurrentListChanged(final List<PageItem> previousList, final List<PageItem> currentList) {
        // The check runs one second later and acts only when the item count changed. The inner
        // null check covers the adapter being detached in that second, because onDetachedFromRecyclerView clears the field.
        // Nothing is scheduled when the adapter is not attached while the list changes.
        if (recyclerView == null) return;
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null && previousList.size() != currentList.size()) {
                    // For example, going from 10 items to 11 scrolls back to the first row a
                    // second later, while a list of the same size keeps its scroll position. The
                    // view must have a layout manager set.
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                }
            }
        }, 1000);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageItem item = getItem(position);

        if (item.type == PageItemType.AUDIBLE) {
            // The cast holds because AUDIBLE view types are created as AudibleViewHolder.
            AudibleViewHolder viewHolder = (AudibleViewHolder) holder;
            AudibleOnDemandItem track = item.onDemand;

            // The image is center-cropped first, then given rounded corners, and cross-fades in.
            Glide.with(app)
                    .load(track.imageUrl)
                    .transform(new TransformPair<>(new CenterCropTransform(), new RoundedCornersTransform()))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(viewHolder.artwork);

            viewHolder.titleText.setText(track.title.trim());

            // Stored so that playingUpdater refreshes the track this holder shows now, not the one
            // it was first bound to.
            viewHolder.audible = track;
            viewHolder.playButton.setTag(track);
            viewHolder.playButton.setOnClickListener(playListener);

            Logger.logVerbose("STATE " + track.title + ": " + app.isCurrentlyPlaying(track));

            // For non-premium users, premium-only solmelix show only the premium badge, and play
            // controls are hidden.
            if (!app.isPremium() && track.isPremiumOnly) {
                viewHolder.playButton.setVisibility(View.GONE);
                viewHolder.playControls.setVisibility(View.GONE);
                viewHolder.premiumBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playButton.setVisibility(View.VISIBLE);
                viewHolder.playControls.setVisibility(View.VISIBLE);
                viewHolder.premiumBadge.setVisibility(View.GONE);

                // The icon state is set here at bind time. After attach, playingUpdater keeps it
                // current each second.
                if (app.isCurrentlyPlaying(track)) {
                    viewHolder.playButton.setImageResource(R.drawable.pause_small);
                } else {
                    viewHolder.playButton.setImageResource(R.drawable.play_small);
                }
            }

            viewHolder.premiumBadge.setTag(track);
            // Tapping the badge of a locked episode goes to playListener with the track, just as
            // the play button does.
            viewHolder.premiumBadge.setOnClickListener(playListener);

            // Each bind builds a fresh matrix and filter, so a recycled row's artwork does not
            // keep the grey of an expired row it showed earlier.
            ColorMatrix matrix = new ColorMatrix();
            if (track.isExpired()) {
                int greyColour = app.getResources().getColor(R.color.grey_777);

                viewHolder.titleText.setTextColor(greyColour);
                viewHolder.infoText.setTextColor(greyColour);

                // Saturation 0 turns the artwork grey. Expired rows also use grey_777 for their
                // text instead of grey_555.
                matrix.setSaturation(0);
                PlaybackProgressUpdater.updateProgress(viewHolder.infoText, viewHolder.progressBar, track);
                // Expired solmelix show an empty progress bar instead of live progress.
                viewHolder.progressBar.setProgress(0);
                // Nor do they keep the info button of the row this holder showed before.
                viewHolder.infoButton.setOnClickListener(null);
                viewHolder.infoButton.setTag(null);
                viewHolder.infoButton.setContentDescription(null);
            } else {
                int greyColour = app.getResources().getColor(R.color.grey_555);

                viewHolder.titleText.setTextColor(greyColour);
                viewHolder.infoText.setTextColor(greyColour);

                // Saturation 1 leaves the artwork colours unchanged.
                matrix.setSaturation(1);

                Logger.logVerbose("STATE " + track.title + ": " + app.isCurrentlyPlaying(track));

                PlaybackProgressUpdater.updateProgress(viewHolder.infoText, viewHolder.progressBar, track);

                viewHolder.infoButton.setOnClickListener(infoListener);
                viewHolder.infoButton.setTag(track);

                // The accessibility template's #TITLE# placeholder becomes the episode title, so
                // each info button gets its own label.
                String contentDescription = app.getAccessibilityString("access_solmelix_audible_button", "access_suffix_button").replace("#TITLE#", track.title);
                viewHolder.infoButton.setContentDescription(contentDescription);
            }

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            viewHolder.artwork.setColorFilter(filter);

        } else if (item.type == PageItemType.SORT) {
            SortViewHolder viewHolder = (SortViewHolder) holder;

            viewHolder.container.setOnClickListener(sortListener);

            viewHolder.container.setContentDescription(app.getLanguageString("sort_title"));

            // item.title is used as a language key rather than shown directly; the resolved string
            // becomes the label.
            viewHolder.sortText.setText(app.getLanguageString(item.title));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PageItemType.AUDIBLE.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_generic_audible, parent, false);
            return new AudibleViewHolder(itemView);
        } else if (viewType == PageItemType.SORT.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sort, parent, false);
            return new SortViewHolder(itemView);
        } else if (viewType == PageItemType.DIVIDER.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_solmelix_divider, parent, false);
            return new DividerViewHolder(itemView);
        }

        // Any view type other than the three handled returns null.
        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof AudibleViewHolder) {
            AudibleViewHolder viewHolder = (AudibleViewHolder) holder;
            // Progress updates start here, and onViewDetachedFromWindow stops them.
            viewHolder.startProgressUpdates();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof AudibleViewHolder) {
            AudibleViewHolder viewHolder = (AudibleViewHolder) holder;
            // Relies on onViewAttachedToWindow having created handler; without that,
            // removeCallbacks would throw on a null handler. removeCallbacks drops the pending
            // post and must run before handler is nulled. Nulling both fields makes any run that
            // still fires return early.
            viewHolder.progressRunnable = null;
            viewHolder.handler.removeCallbacks(viewHolder.playingUpdater);
            viewHolder.handler = null;
        }
    }

    /**
     * Episode row (row_generic_audible). Between attach and detach, playingUpdater refreshes the
     * play icon and progress every second; detach clears progressRunnable, which ends the loop.
     */
    public static final class AudibleViewHolder extends RecyclerView.ViewHolder {
        public ImageView artwork;
        public TextView titleText;
        /**
         * Null until the first bind, and playingUpdater skips the refresh while it is null.
         */
        public AudibleOnDemandItem audible = null;
        public ImageView playButton;
        public View playControls;
        public ImageView premiumBadge;
        public TextView infoText;
        public ProgressBar progressBar;
        public FrameLayout infoButton;
        /**
         * Created on the main looper at each attach and set back to null at detach.
         */
        public Handler handler = null;
        /**
         * Only compared with null: it is the stop flag the loop reads on each tick.
         */
        public Runnable progressRunnable = null;
        public final Runnable playingUpdater = new Runnable() {
            @Override
            public void run() {
                if (progressRunnable == null || handler == null) return;
                ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
                // Refreshes the icon and progress only for a bound, unexpired track the user may
                // play. Otherwise the tick changes nothing but still reschedules.
                if (audible != null && !audible.isExpired() && (app.isPremium() || !audible.isPremiumOnly)) {
                    playButton.setImageResource(app.isCurrentlyPlaying(audible) ? R.drawable.pause_small : R.drawable.play_small);
                    PlaybackProgressUpdater.updateProgress(infoText, progressBar, audible);
                }
                // Rescheduling at the end keeps the loop at one run per second until detach stops
                // it.
                handler.postDelayed(playingUpdater, 1000);
            }
        };

        public AudibleViewHolder(View view) {
            super(view);
            artwork = view.findViewById(R.id.imgAudible);
            titleText = view.findViewById(R.id.txtTitle);
            playButton = view.findViewById(R.id.imgPlay);
            playControls = view.findViewById(R.id.imgPlayBackground);
            premiumBadge = view.findViewById(R.id.imgPremium);
            infoText = view.findViewById(R.id.txtInfo);
            progressBar = view.findViewById(R.id.prgListen);
            infoButton = view.findViewById(R.id.lytButton);
        }

        public void startProgressUpdates() {
            // The first tick runs one second after attach; until then the row shows what bind set.
            handler = new Handler(Looper.getMainLooper());
            progressRunnable = playingUpdater;
            handler.postDelayed(playingUpdater, 1000);
        }
    }

    public static final class SortViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView sortText;

        public SortViewHolder(View itemView) {
            super(itemView);
            // The row's root view must be a RelativeLayout for this cast to hold.
            container = (RelativeLayout) itemView;
            sortText = (TextView) itemView.findViewById(R.id.txtSort);
        }
    }
}
