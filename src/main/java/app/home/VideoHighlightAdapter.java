/*
 * Lists highlight videos in one row type, binding a thumbnail, title, duration, lock icon and
 * click target for each EventsVideo. No timers run here, because the attach and detach hooks do
 * nothing. Each value is therefore fixed at bind time and changes only when the row is bound
 * again.
 */
package app.home;

import instrument.util.GlideApp;
import instrument.options.ImageOptions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.video.EventsVideo;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;


import java.util.List;

public final class VideoHighlightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ListenMainApplication application;
    public List<EventsVideo> videos;

    // listeners
    public View.OnClickListener clickListener;

    public VideoHighlightAdapter(List<EventsVideo> videos) {
        this.videos = videos;
        application = (ListenMainApplication)MainApplication.instance;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses VIDEO_HIGHLIGHT, the only type that onCreateViewHolder inflates.
        return PageItemType.VIDEO_HIGHLIGHT.getValue();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The lock shows only for a logged-out user on a video that requires login, so a logged-in
        // user never sees it. Login state is read when the row is bound.
        VideoHighlightViewHolder t = (VideoHighlightViewHolder)holder;
        // When the video or its thumbnail URL is null, the Glide request is cleared so a recycled
        // row does not keep an earlier thumbnail.
        EventsVideo video = videos.get(position);

        // image
        if (video != null && video.getThumbnailUrl() != null)
            GlideApp.with(application).load(video.getThumbnailUrl()).transition(ImageOptions.defaultTransition()).into(t.imageHighlight);
        else
            GlideApp.with(application).clear(t.imageHighlight);

        // title
        t.titleText.setText(video.title);

        // duration
        t.durationText.setText(video.getDuration());

        // lock icon
        if (!application.isLoggedIn() && video.isLoginRequired())
            t.lockIcon.setVisibility(View.VISIBLE);
        else
            t.lockIcon.setVisibility(View.GONE);

        // button
        t.buttonLayout.setOnClickListener(clickListener);
        // The video object is the tag, letting the shared listener know which video was tapped.
        t.buttonLayout.setTag(video);
        String contentDescription = application.getAccessibilityString("access_shows_show_button", "access_suffix_button");
        // Reuses the show-button accessibility template, replacing #SHOW# with the video title.
        contentDescription = contentDescription.replace("#SHOW#", video.title);
        t.buttonLayout.setContentDescription(contentDescription);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == PageItemType.VIDEO_HIGHLIGHT.getValue()) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_highlight, parent, false);
            return new VideoHighlightViewHolder(layout);
        }

        return null;
    }

    /**
     * Highlight rows keep no handler, so there is nothing to start when a row is attached.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    /**
     * The holder looks up its views once, so binding does not search the view tree on each bind.
     */
    public static final class VideoHighlightViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageHighlight;
        public ImageView lockIcon;
        public TextView titleText;
        public TextView durationText;
        public FrameLayout buttonLayout;

        public VideoHighlightViewHolder(View layout) {
            super(layout);

            imageHighlight = layout.findViewById(R.id.imgHighlight);
            lockIcon = layout.findViewById(R.id.imgLock);
            titleText = layout.findViewById(R.id.txtHighlightTitle);
            durationText = layout.findViewById(R.id.txtHighlightDuration);
            buttonLayout = layout.findViewById(R.id.lytButton);
        }
    }
}
