package app.home;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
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

import app.listen.api.DiffCallback;
import app.listen.api.PlaybackProgressUpdater;
import app.lifecycle.ConsentJsonUtil;

/**
 * List adapter for audible, sort and divider rows. It keeps the RecyclerView it is attached to,
 * which the swipe callback uses to anchor its snackbar.
 */
public final class PageAdapter extends ListAdapter<PageItem, RecyclerView.ViewHolder> {
    public ListenMainApplication app;

    public View.OnClickListener sortListener;
    public View.OnClickListener infoListener;
    public View.OnClickListener playListener;

    public RecyclerView recyclerView;

    public boolean bookmarkMode = false;

    public PageItem swipedItem = null;

    public PageAdapter() {
        super(new DiffCallback());
        app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type.getValue();
    }

    @Override
    public void g(RecyclerView recyclerView) {
        // This is cleared again in j, so code reading recyclerView must allow for null.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onCurrentListChanged(final List<PageItem> previousList, final List<PageItem> currentList) {
        // The check runs one second later and acts only when the item count changed. The inner
        // null check covers the adapter being detached in that second, because j clears the field.
        // The postDelayed call itself still needs the adapter attached when the list changes.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null && previousList.size() != currentList.size()) {
                    recyclerView.getLayoutManager().B0(recyclerView, 0);
                }
            }
        }, 1000);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageItem item = getItem(position);

        if (item.type == PageItemType.AUDIBLE) {
            AudibleViewHolder viewHolder = (AudibleViewHolder) holder;
            AudibleOnDemandItem track = item.onDemand;

            b7.g_2.E(app)
                    .s(track.imageUrl)
                    .J(new l5.c_2<>(new u5.h_2(), new u5.t_2()))
                    .H(w5.c_2.b())
                    .B(viewHolder.artwork);

            viewHolder.titleText.setText(track.title.trim());

            viewHolder.audible = track;
            viewHolder.playButton.setTag(track);
            viewHolder.playButton.setOnClickListener(playListener);

            ConsentJsonUtil.logVerbose("STATE " + track.title + ": " + app.isAudiblePlaying(track));

            // For non-premium users, premium-only solmelix show only the premium badge, and play
            // controls are hidden.
            if (!app.isPremiumUser() && track.isPremiumOnly) {
                viewHolder.playButton.setVisibility(View.GONE);
                viewHolder.playControls.setVisibility(View.GONE);
                viewHolder.premiumBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playButton.setVisibility(View.VISIBLE);
                viewHolder.playControls.setVisibility(View.VISIBLE);
                viewHolder.premiumBadge.setVisibility(View.GONE);

                if (app.isAudiblePlaying(track)) {
                    viewHolder.playButton.setImageResource(R.drawable.pause_small);
                } else {
                    viewHolder.playButton.setImageResource(R.drawable.play_small);
                }
            }

            viewHolder.premiumBadge.setTag(track);
            // The badge shares the play listener and carries the track as its tag, so the listener
            // gets the same track from either view.
            viewHolder.premiumBadge.setOnClickListener(playListener);

            // Saturation is set on every bind: 0 for expired, 1 otherwise. This stops a recycled
            // holder keeping grey artwork from an earlier row.
            ColorMatrix matrix = new ColorMatrix();
            if (track.isExpired()) {
                int greyColour = app.getResources().getColor(R.color.grey_777);

                viewHolder.titleText.setTextColor(greyColour);
                viewHolder.infoText.setTextColor(greyColour);

                matrix.setSaturation(0);
                // Expired solmelix show an empty progress bar instead of live progress.
                viewHolder.progressBar.setProgress(0);
            } else {
                int greyColour = app.getResources().getColor(R.color.grey_555);

                viewHolder.titleText.setTextColor(greyColour);
                viewHolder.infoText.setTextColor(greyColour);

                matrix.setSaturation(1);

                ConsentJsonUtil.logVerbose("STATE " + track.title + ": " + app.isAudiblePlaying(track));

                PlaybackProgressUpdater.updateProgress(viewHolder.infoText, viewHolder.progressBar, track);

                viewHolder.infoButton.setOnClickListener(infoListener);
                viewHolder.infoButton.setTag(track);

                // "#TITLE#" in the localised string is replaced with the track title.
                String contentDescription = app.getLocalisedStringWithSuffix("access_solmelix_audible_button", "access_suffix_button").replace("#TITLE#", track.title);
                viewHolder.infoButton.setContentDescription(contentDescription);
            }

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            viewHolder.artwork.setColorFilter(filter);

        } else if (item.type == PageItemType.SORT) {
            SortViewHolder viewHolder = (SortViewHolder) holder;

            viewHolder.container.setOnClickListener(sortListener);

            viewHolder.container.setContentDescription(app.getLocalisedString("sort_title"));

            viewHolder.sortText.setText(app.getLocalisedString(item.title));
        }
    }

    @Override
    public RecyclerView.ViewHolder i(RecyclerView parent, int viewType) {
        if (viewType == PageItemType.AUDIBLE.getValue()) {
            View itemView = androidx.core.widget.g_2.a(parent, R.layout.row_generic_audible, parent, false);
            return new AudibleViewHolder(itemView);
        } else if (viewType == PageItemType.SORT.getValue()) {
            View itemView = androidx.core.widget.g_2.a(parent, R.layout.row_sort, parent, false);
            return new SortViewHolder(itemView);
        } else if (viewType == PageItemType.DIVIDER.getValue()) {
            View itemView = androidx.core.widget.g_2.a(parent, R.layout.row_solmelix_divider, parent, false);
            return new DividerViewHolder(itemView);
        }

        // Unknown view types return null, so every value getItemViewType can return needs a branch
        // above.
        return null;
    }

    @Override
    public void j(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public void l(RecyclerView.ViewHolder holder) {
        if (holder instanceof AudibleViewHolder) {
            AudibleViewHolder viewHolder = (AudibleViewHolder) holder;
            // Progress updates start here, and m stops them.
            viewHolder.startProgressUpdates();
        }
    }

    @Override
    public void m(RecyclerView.ViewHolder holder) {
        if (holder instanceof AudibleViewHolder) {
            AudibleViewHolder viewHolder = (AudibleViewHolder) holder;
            viewHolder.progressRunnable = null;
            // Callbacks are removed before the handler is dropped. In the reverse order,
            // removeCallbacks would be called on null.
            viewHolder.handler.removeCallbacks(viewHolder.playingUpdater);
            viewHolder.handler = null;
        }
    }

    public static final class SortViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView sortText;

        public SortViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView;
            sortText = (TextView) itemView.findViewById(R.id.txtSort);
        }
    }
}
