/*
 * Lists video events in a single row type and keeps each visible row's live status current.
 * bindEvent fills the image, title, premium badge, date, highlight color and click target, stores
 * the event on the holder and calls refresh. refresh asks VideoManager to update the stream status
 * views, then sets the button text and the visibility of the date and live badge from the event's
 * state. While a row is attached, its Handler reruns refresh every ten seconds. Detaching cancels
 * the timer and nulls the handler, which also stops refresh from rescheduling.
 */
package app.home;

import instrument.util.GlideApp;
import instrument.options.ImageOptions;

import android.os.Handler;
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
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;


import java.util.List;

public class VideoEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ListenMainApplication application;
    public List<VideoEventItem> events;

    // listeners
    public View.OnClickListener clickListener;

    public VideoEventAdapter(List<VideoEventItem> events) {
        this.events = events;
        application = (ListenMainApplication)MainApplication.instance;
    }

    @Override
    public final int getItemCount() {
        return events.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Every position uses the VIDEO_EVENT type, which matches the single branch in
        // onCreateViewHolder.
        return PageItemType.VIDEO_EVENT.getValue();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoEventItem event = events.get(position);
        bindEvent((VideoEventViewHolder) holder, event);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == PageItemType.VIDEO_EVENT.getValue()) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_event, parent, false);
            return new VideoEventViewHolder(layout);
        }

        return null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof VideoEventViewHolder) {
            VideoEventViewHolder t = (VideoEventViewHolder) holder;
            // A new Handler is created on each attach. refresh then runs at once and, because
            // handler is now set, replaces the post above with its own ten-second post. This
            // relies on the row having been bound first, since refresh reads event.
            t.handler = new Handler();
            t.handler.postDelayed(t.refreshRunnable, 10000);
            t.refresh();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof VideoEventViewHolder) {
            VideoEventViewHolder t = (VideoEventViewHolder)holder;
            // Cancelling and nulling the handler ends the ten-second loop; any later refresh call
            // sees the null handler and does not post again.
            t.handler.removeCallbacks(t.refreshRunnable);
            t.handler = null;
        }
    }

    /**
     * The event is stored on the holder before refresh is called, because refresh reads it.
     * refresh then overrides the date visibility and text set here.
     */
    public void bindEvent(VideoEventViewHolder t, VideoEventItem event) {
        // image
        if (event != null && event.getImageHeroSmallUrl() != null)
            GlideApp.with(application).load(event.getImageHeroSmallUrl()).transition(ImageOptions.defaultTransition()).into(t.imageView);
        else {
            // Clearing the request and the drawable keeps a recycled row from showing a previous
            // event's image.
            GlideApp.with(application).clear(t.imageView);
            t.imageView.setImageDrawable(null);
        }

        // title
        t.titleText.setText(event.getTitle());

        // premium icon
        t.premiumIcon.setVisibility(event.isPremiumOnly ? View.VISIBLE : View.GONE);

        // date
        t.dateText.setText(event.getLiveStartAtDate());

        // event
        t.event = event;

        // refresh live status, button and date
        t.refresh();

        // button colour
        t.cardButton.setCardBackgroundColor(event.getHighlightColor());

        // button
        t.buttonLayout.setOnClickListener(clickListener);
        // The event itself is the tag, so the shared listener receives the tapped event.
        t.buttonLayout.setTag(event);
        String contentDescription = application.getAccessibilityString("access_shows_show_button", "access_suffix_button");
        // The #SHOW# marker in the localized template is replaced with the event title.
        contentDescription = contentDescription.replace("#SHOW#", event.getTitle());
        t.buttonLayout.setContentDescription(contentDescription);
    }

    public static final class VideoEventViewHolder extends RecyclerView.ViewHolder {

        public ListenMainApplication application;
        public ImageView imageView;
        public ImageView premiumIcon;
        public TextView titleText;
        public TextView dateText;
        public LinearLayout streamStatusLayout;
        public TextView streamStatusText;
        public TextView buttonText;
        public LinearLayout liveLayout;
        public CardView cardButton;
        public FrameLayout buttonLayout;

        /**
         * handler is non-null only while the row is attached; refresh treats that as the signal to
         * reschedule.
         */
        public Handler handler = null;
        public VideoEventItem event = null;

        public VideoEventViewHolder(View layout) {
            super(layout);
            application = (ListenMainApplication)MainApplication.instance;
            // One runnable per holder is created here, so removeCallbacks matches what was posted.
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            };

            imageView = layout.findViewById(R.id.imgEvent);
            premiumIcon = layout.findViewById(R.id.imgPremium);
            titleText = layout.findViewById(R.id.txtEventTitle);
            dateText = layout.findViewById(R.id.txtEventDate);
            streamStatusLayout = layout.findViewById(R.id.lytEventStreamStatus);
            streamStatusText = layout.findViewById(R.id.txtEventStreamStatus);
            buttonText = layout.findViewById(R.id.txtButton);
            liveLayout = layout.findViewById(R.id.lytLive);
            cardButton = layout.findViewById(R.id.carButton);
            buttonLayout = layout.findViewById(R.id.lytButton);
        }

        public Runnable refreshRunnable;

        /**
         * Requires event to be set. isPost is tested before isLive, so an event reporting both
         * shows "video_watch_now" with the date and live badge hidden. An event that is neither
         * shows "video_view_event" with its start date.
         */
        public final void refresh() {
            VideoManager.getInstance().updateLiveStreamStatus(streamStatusLayout, streamStatusText, event);

            // setup button and live status indicator according as live or post event
            if (event.isPost()) {
                buttonText.setText(application.getLanguageString("video_watch_now"));
                dateText.setVisibility(View.GONE);
                liveLayout.setVisibility(View.GONE);
            }
            else if (event.isLive()) {
                buttonText.setText(application.getLanguageString("video_watch_live"));
                liveLayout.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.GONE);
            }
            else {
                buttonText.setText(application.getLanguageString("video_view_event"));
                liveLayout.setVisibility(View.GONE);
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(event.getLiveStartAtDate());
            }

            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
                // Removing before posting keeps one pending refresh per holder, ten seconds apart.
                handler.postDelayed(refreshRunnable, 10000);
            }
        }
    }
}
