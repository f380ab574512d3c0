/*
 * A VideoEventAdapter that builds only VIDEO_EVENT rows from row_video_od_event and binds each
 * VideoEventItem's hero image, title, premium icon, highlight-coloured button and localized button
 * label. Its attach and detach callbacks are overridden to do nothing. The application and
 * clickListener it uses are inherited fields.
 */
package app.home;

import instrument.util.GlideApp;
import instrument.options.ImageOptions;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.LayoutInflater;

import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bauermedia.radioborders.R;


import java.util.List;

public final class VideoEventAdapter2 extends VideoEventAdapter {
    public VideoEventAdapter2(List<VideoEventItem> list) {
        super(list);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // Any other view type gets null.
        if (i == PageItemType.VIDEO_EVENT.getValue()) {
            return new VideoEventAdapter.VideoEventViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_video_od_event, recyclerView, false));
        }
        return null;
    }

    @Override
    public final void bindEvent(VideoEventAdapter.VideoEventViewHolder videoEventViewHolder, VideoEventItem videoEventItem) {
        // A null item binds nothing, so the row keeps whatever a recycled view last showed.
        if (videoEventItem != null) {
            if (videoEventItem.getImageHeroSmallUrl() != null) {
                GlideApp.with(application).load(videoEventItem.getImageHeroSmallUrl()).transition(ImageOptions.defaultTransition()).into(videoEventViewHolder.imageView);
            } else {
                // Clearing stops a recycled row from keeping the previous event's image when this
                // one has none.
                GlideApp.with(application).clear(videoEventViewHolder.imageView);
            }
            videoEventViewHolder.titleText.setText(videoEventItem.getTitle());
            // 0 is View.VISIBLE and 8 is View.GONE.
            videoEventViewHolder.premiumIcon.setVisibility(videoEventItem.isPremiumOnly ? 0 : 8);
            // On-demand is checked first, so an event that is both on-demand and live gets
            // "video_watch_now"; one that is neither gets "video_view_event".
            if (videoEventItem.isOnDemand()) {
                videoEventViewHolder.buttonText.setText(application.getLanguageString("video_watch_now"));
            } else if (videoEventItem.isLive()) {
                videoEventViewHolder.buttonText.setText(application.getLanguageString("video_watch_live"));
            } else {
                videoEventViewHolder.buttonText.setText(application.getLanguageString("video_view_event"));
            }
            videoEventViewHolder.cardButton.setCardBackgroundColor(videoEventItem.getHighlightColor());
            videoEventViewHolder.buttonLayout.setOnClickListener(clickListener);
            videoEventViewHolder.buttonLayout.setTag(videoEventItem);
            // The label reuses the shows accessibility key, with #SHOW# replaced by the event
            // title.
            videoEventViewHolder.buttonLayout.setContentDescription(application.getAccessibilityString("access_shows_show_button", "access_suffix_button").replace("#SHOW#", videoEventItem.getTitle()));
        }
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }
}
