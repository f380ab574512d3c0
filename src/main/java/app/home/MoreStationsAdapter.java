package app.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.Glide;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication;

import java.util.ArrayList;

/**
 * Mixes title rows and station rows. The view type of each row is the PageItemType value of its
 * item.
 */
public final class MoreStationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ListenMainApplication app = null;

    public ArrayList<PageItem> items;
    public View.OnClickListener stationClickListener;

    /**
     * The list is kept by reference, so callers that change it must notify the adapter.
     */
    public MoreStationsAdapter(final ArrayList<PageItem> items) {
        this.items = items;
        app = (ListenMainApplication) MainApplication.instance;
    }

    /**
     * Total number of items in the adapter. That is: the number of items in this adapter's collection.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * View type for the specified item in the collection. This allows the correct view holder to be created.
     *
     * @param position Item position in the collection.
     * @return The type for the specified item.
     */
    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder builds holders only for the TITLE and STATION values, and
        // onBindViewHolder binds only those two types.
        return items.get(position).type.getValue();
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     *
     * @param holder the view holder to bind data to.
     * @param position the slot in the adapter's collection to bind data from.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final PageItem item = items.get(position);

        // The casts depend on getItemViewType having produced the matching holder.
        switch (item.type) {
            case TITLE:
                final TitleViewHolder titleHolder = (TitleViewHolder)holder;
                titleHolder.titleText.setText(item.title);
                break;
            case STATION:
                final StationViewHolder stationHolder = (StationViewHolder)holder;
                Glide.with(app)
                        .load(app.getStationLogoUrl(item.station.stationCode))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(stationHolder.stationImage);

                // The image is loaded only when the station reports a now-playing image URL.
                final String imageUrl = item.station.getNowPlayingSmallImageUrl();
                if (imageUrl != null) {
                    Glide.with(app)
                            .load(imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(stationHolder.nowPlayingImage);
                } else {
                    Glide.with(app).clear(stationHolder.nowPlayingImage);
                    stationHolder.nowPlayingImage.setImageDrawable(null);
                }

                // The speaker shows only on the current station's row, matched by id against
                // stationCode, and only while the player is PLAYING. Every path sets its
                // visibility, so recycled rows are reset.
                if (app.currentStation != null && app.currentStation.getId().equals(item.station.stationCode)) {
                    if (app.playerState == StreamingApplication.PlayerState.PLAYING) {
                        stationHolder.speakerImage.setVisibility(View.VISIBLE);
                    } else {
                        stationHolder.speakerImage.setVisibility(View.GONE);
                    }
                } else {
                    stationHolder.speakerImage.setVisibility(View.GONE);
                }

                stationHolder.nowPlayingLine1.setText(item.station.getName());
                stationHolder.nowPlayingLine2.setText(item.station.getTrackOrShowInfo());
                // A TextView must be selected for marquee ellipsizing to scroll.
                stationHolder.nowPlayingLine2.setSelected(true);

                stationHolder.button.setOnClickListener(stationClickListener);
                stationHolder.button.setHapticFeedbackEnabled(true);
                // The tag carries the station for the shared stationClickListener.
                stationHolder.button.setTag(item.station);

                String defaultText =  app.getAccessibilityString(
                        "access_home_station_button", "access_suffix_button");
                // The track template is used when track info exists. #TRACK# and #ARTIST# are
                // filled first, and #STATION# is then replaced in whichever template was chosen.
                if (item.station.hasTrackInfo()) {
                    defaultText = app.getAccessibilityString(
                            "access_home_station_with_track_button", "access_suffix_button")
                            .replace("#TRACK#", item.station.getTrack())
                            .replace("#ARTIST#", item.station.getArtist());
                }
                final String accessibilityText = defaultText.replace("#STATION#", item.station.stationName);
                stationHolder.button.setContentDescription(accessibilityText);
                break;
        }

    }

    /**
     * Create a new ViewHolder to store a reference to the items of the View.
     *
     * @param parent The ViewGroup that items will be added to.
     * @param viewType The type of item view.
     * @return A new ViewHolder to store a reference to the items of the View, or null for an unknown type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == PageItemType.TITLE.getValue()) {
            final View titleLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_more_stations_title, parent, false);
            return new TitleViewHolder(titleLayout);
        }

        if (viewType == PageItemType.STATION.getValue()) {
            final View stationLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_more_stations_station, parent, false);
            return new StationViewHolder(stationLayout);
        }

        return null;
    }

    public static final class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        /**
         * Create a new ViewHolder to hold a reference to a title row View.
         * @param itemView View itself.
         */
        public TitleViewHolder(final View itemView) {
            super(itemView);
            final RelativeLayout titleRow = (RelativeLayout) itemView;
            titleText = itemView.findViewById(R.id.txtTitle);
        }
    }

    public static final class StationViewHolder extends RecyclerView.ViewHolder {

        public ImageView stationImage;
        public ImageView nowPlayingImage;
        public ImageView speakerImage;

        public TextView nowPlayingLine1;
        public TextView nowPlayingLine2;

        public FrameLayout button;

        /**
         * Create a new ViewHolder to hold a reference to a station row View.
         * @param itemView View itself.
         */
        public StationViewHolder(final View itemView) {
            super(itemView);

            final CardView stationRow = (CardView) itemView;

            nowPlayingImage = itemView.findViewById(R.id.imgNowPlaying);
            stationImage = itemView.findViewById(R.id.imgStation);
            speakerImage = itemView.findViewById(R.id.imgSpeaker);

            nowPlayingLine1 = itemView.findViewById(R.id.txtNowPlayingLine1);
            nowPlayingLine2 = itemView.findViewById(R.id.txtNowPlayingLine2);

            button = itemView.findViewById(R.id.lytButton);
        }
    }
}
