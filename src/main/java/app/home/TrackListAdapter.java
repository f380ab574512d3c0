/*
 * Shows a track list of TRACK and TITLE rows through a diffing ListAdapter, which compares old and
 * new lists with PageItemDiffCallback. It keeps the RecyclerView from attach to detach, and after
 * each list change it scrolls back to the top one second later. Track rows run a two-second
 * polling timer only while attached to the window. Attach gives the holder a fresh Handler and the
 * application; detach cancels the timer and clears both.
 */
package app.home;

import instrument.util.GlideApp;
import instrument.options.ImageOptions;
import instrument.transform.TransformPair;
import instrument.bitmap.CenterCropTransform;
import instrument.bitmap.RoundedCornersTransform;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.TracklistItem;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import app.listen.api.PageItemDiffCallback;

import java.util.List;

public final class TrackListAdapter extends ListAdapter<PageItem, RecyclerView.ViewHolder> {

    public ListenMainApplication application;
    public RecyclerView recyclerView;

    public TrackListAdapter() {
        super(new PageItemDiffCallback());
        application = (ListenMainApplication)MainApplication.instance;
    }

    @Override
    public int getItemViewType(int position) {
        // Both this method and onBindViewHolder read the item from the adapter's current list.
        PageItem item = getItem(position);
        return item.type.getValue();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PageItem item = getItem(position);

        if (item.type == PageItemType.TRACK) {
            TrackViewHolder t = (TrackViewHolder) holder;
            TracklistItem track = item.track;
            // Any exception here is swallowed, leaving the row partly filled. t.track is assigned
            // first, so the row always refers to its current track.
            t.track = track;
            try {
                // The image is center-cropped before its corners are rounded, then shown with the
                // default transition.
                GlideApp.with(application).load(track.nowPlayingSmallImage).transform(new TransformPair<>(new CenterCropTransform(),
                    new RoundedCornersTransform())).transition(ImageOptions.defaultTransition()).into(t.trackImage);

                // A null artist or track name becomes empty text, and surrounding whitespace is
                // trimmed.
                t.titleText.setText(track.nowPlayingArtist != null ? track.nowPlayingArtist.trim() : "");
                t.infoText.setText(track.nowPlayingTrack != null ? track.nowPlayingTrack.trim() : "");
                t.durationText.setText(track.getStartHoursMinsSecs());
            } catch (Exception e) {
            }
        } else if (item.type == PageItemType.TITLE) {
            TitleViewHolder t = (TitleViewHolder)holder;
            t.titleText.setText(item.title);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == PageItemType.TRACK.getValue()) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_track, parent, false);
            return new TrackViewHolder(layout);
        }
        else if (viewType == PageItemType.TITLE.getValue()) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_track_title, parent, false);
            return new TitleViewHolder(layout);
        }

        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof TrackViewHolder) {
            TrackViewHolder t = (TrackViewHolder) holder;
            // The application and handler must be set before updatePlayingIndicator runs, because
            // that method reads both.
            t.application = (ListenMainApplication)MainApplication.instance;
            t.handler = new Handler();
            // updatePlayingIndicator removes and reposts the same runnable, so this first post is
            // replaced and only one timer is pending per holder.
            t.handler.postDelayed(t.playingUpdater, 2000);
            t.updatePlayingIndicator();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof TrackViewHolder) {
            TrackViewHolder t = (TrackViewHolder)holder;
            t.application = null;
            // Removing the pending runnable stops polling for rows that have scrolled off. The
            // fields are nulled afterwards so the holder keeps no reference to the application.
            t.handler.removeCallbacks(t.playingUpdater);
            t.handler = null;
        }
    }

    @Override
    public void onCurrentListChanged(@NonNull List<PageItem> previousList, @NonNull List<PageItem> currentList) {
        // Without an attached view there is nothing to scroll.
        if (recyclerView == null)
            return;
        recyclerView.postDelayed(new Runnable(){
            @Override
            public void run() {
                // Checked again because the view can be detached during the one-second delay.
                if (recyclerView != null)
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
            } }, 1000);
    }

    public static final class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public TitleViewHolder(View layout) {
            super(layout);
            // The row root must be a RelativeLayout, or this cast fails.
            RelativeLayout rowLayout = (RelativeLayout) layout;

            titleText = layout.findViewById(R.id.txtTitle);
        }
    }

}
