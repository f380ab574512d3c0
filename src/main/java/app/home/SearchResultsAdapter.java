/*
 * Binds a mixed list of search results (section titles, highlighted shows, stations, episodes,
 * "more results" buttons and spacers) into RecyclerView rows, with one layout and holder per
 * PageItemType value. Each clickable view is tagged with its model item, so the listener fields
 * assigned from outside can tell which item was tapped. Station and episode holders keep a Handler
 * that re-runs updatePlayState every 1000 ms while the row is attached; onViewAttachedToWindow
 * starts that chain and onViewDetachedFromWindow stops it. While the adapter is attached, each
 * list change scrolls the list back to the top one second later.
 */
package app.home;

import instrument.util.GlideApp;
import instrument.options.ImageOptions;
import instrument.transform.TransformPair;
import instrument.bitmap.CenterCropTransform;
import instrument.bitmap.RoundedCornersTransform;
import app.ui.ImageLoadListener;

import android.graphics.ColorMatrix;
import android.view.ViewGroup;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.listen.api.PageItemDiffCallback;
import app.listen.api.PlaybackProgressUpdater;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.search.SearchType;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication;


import java.util.List;
import java.util.Objects;

public final class SearchResultsAdapter extends ListAdapter<PageItem, RecyclerView.ViewHolder> {
    /**
     * The application singleton cast to ListenMainApplication; any other application class makes
     * the constructor throw ClassCastException.
     */
    public ListenMainApplication app;
    public RecyclerView recyclerView;
    /**
     * Assigned by the owner after construction; a row bound while its listener is still null gets
     * no click handling. audibleClickListener and downloadClickListener receive an
     * AudibleOnDemandItem tag, stationClickListener a StationListItem, showClickListener the whole
     * PageItem and moreResultsClickListener a SearchType.
     */
    public View.OnClickListener audibleClickListener;
    public View.OnClickListener stationClickListener;
    public View.OnClickListener showClickListener;
    public View.OnClickListener moreResultsClickListener;
    public View.OnClickListener downloadClickListener;

    public SearchResultsAdapter() {
        // PageItemDiffCallback decides which rows changed when a new list is submitted.
        super(new PageItemDiffCallback());
        app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public final int getItemViewType(int i) {
        // The returned int is what onCreateViewHolder compares against each PageItemType value, so
        // both sides must go through getValue.
        return ((PageItem) getItem(i)).type.getValue();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Keeps the list that onCurrentListChanged posts its delayed refresh to; onDetachedFromRecyclerView clears it
        // again.
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        PageItem pageItem = (PageItem) getItem(i);
        // Each branch casts holder to the class onCreateViewHolder built for that type; DIVIDER
        // and LARGE_DIVIDER reach default because their rows need no binding.
        switch (pageItem.type) {
            case TITLE:
                ((TitleViewHolder) holder).title.setText(pageItem.title);
                return;
            case SHOW:
                HomePageAdapter.HighlightedShowHolder highlightedShowHolder = (HomePageAdapter.HighlightedShowHolder) holder;
                String highlightedImageUrl = pageItem.show.getHighlightedImageUrl();
                // A null URL clears any request left on a recycled holder, so it does not keep
                // showing the previous show's image.
                if (highlightedImageUrl != null) {
                    GlideApp.with(app).load(highlightedImageUrl).transform(new TransformPair<>(new CenterCropTransform(), new RoundedCornersTransform())).transition(ImageOptions.defaultTransition()).into(highlightedShowHolder.image);
                } else {
                    GlideApp.with(app).clear(highlightedShowHolder.image);
                }
                highlightedShowHolder.titleView.setText(pageItem.show.getTitle());
                // Only a count of exactly 1 takes the singular string; every other count, 0
                // included, takes the plural, so 0 shows as "0 " followed by the plural text.
                if (pageItem.show.numSolmelix != 1) {
                    highlightedShowHolder.descriptionView.setText(pageItem.show.numSolmelix + " " + app.getLanguageString("episodes_plural"));
                } else {
                    highlightedShowHolder.descriptionView.setText(pageItem.show.numSolmelix + " " + app.getLanguageString("episode_singular"));
                }
                // Posted to the title view's queue, so the holder is handled after this bind
                // returns rather than during it.
                highlightedShowHolder.titleView.post(new MaxLinesUpdater(highlightedShowHolder));
                highlightedShowHolder.button.setOnClickListener(showClickListener);
                highlightedShowHolder.button.setTag(pageItem);
                // 8 and 0 are View.GONE and View.VISIBLE: premiumTitleIcon shows only for a
                // premium-only show and a non-premium user, premiumIcon only for a premium-only
                // show and a premium user, so at most one of the two is visible.
                highlightedShowHolder.premiumTitleIcon.setVisibility((!pageItem.show.isPremiumOnly || app.isPremium()) ? 8 : 0);
                highlightedShowHolder.premiumIcon.setVisibility((!pageItem.show.isPremiumOnly || !app.isPremium()) ? 8 : 0);
                highlightedShowHolder.button.setContentDescription(app.getAccessibilityString("access_shows_show_button", "access_suffix_button").replace("#SHOW#", pageItem.show.getTitle()));
                return;
            case STATION:
                StationViewHolder stationViewHolder = (StationViewHolder) holder;
                // The holder gets its station and app before any view is touched, because its
                // refresh chain reads both.
                View.OnClickListener listener = stationClickListener;
                stationViewHolder.station = pageItem.station;
                ListenMainApplication application = (ListenMainApplication) MainApplication.instance;
                stationViewHolder.app = application;
                // With no application instance the row keeps whatever views, listeners and tags an
                // earlier binding left on it.
                if (application != null) {
                    Objects.toString(application);
                    Objects.toString(stationViewHolder.stationImage);
                    stationViewHolder.app.getStationLogoUrl(pageItem.station.stationCode);
                    try {
                        // Any exception thrown while building or starting the logo request is
                        // swallowed here.
                        GlideApp.with(stationViewHolder.app).load(stationViewHolder.app.getStationLogoUrl(pageItem.station.stationCode)).listener(new ImageLoadListener()).transition(ImageOptions.defaultTransition()).into(stationViewHolder.stationImage);
                    } catch (Exception e) {
                        // The row is still shown when the logo cannot be loaded
                    }
                    stationViewHolder.stationName.setText(pageItem.station.getName());
                    // The badge shows when the station itself is premium, or when the user is
                    // premium and premiumEnabled is 1. For example, a non-premium station with
                    // premiumEnabled 1 shows crown_gold to a premium user and no badge to anyone
                    // else.
                    if (!pageItem.station.isPremium() && (!stationViewHolder.app.isPremium() || pageItem.station.premiumEnabled != 1)) {
                        stationViewHolder.premiumBadge.setVisibility(View.GONE);
                    } else {
                        stationViewHolder.premiumBadge.setVisibility(View.VISIBLE);
                        stationViewHolder.premiumBadge.setImageResource(stationViewHolder.app.isPremium() ? R.drawable.crown_gold : R.drawable.crown_and_title);
                    }
                    // Row and play button share one listener and both carry the StationListItem,
                    // so the listener gets the same tag whichever of them was tapped.
                    stationViewHolder.itemView.setOnClickListener(listener);
                    stationViewHolder.itemView.setHapticFeedbackEnabled(true);
                    stationViewHolder.itemView.setTag(pageItem.station);
                    stationViewHolder.playButton.setOnClickListener(listener);
                    stationViewHolder.playButton.setHapticFeedbackEnabled(true);
                    stationViewHolder.playButton.setTag(pageItem.station);
                    // The accessibility label swaps #STATION# for stationName, not for the
                    // getName() text shown on the row.
                    stationViewHolder.stationButton.setContentDescription(stationViewHolder.app.getAccessibilityString("access_home_station_button", "access_suffix_button").replace("#STATION#", pageItem.station.stationName));
                }
                return;
            case AUDIBLE:
                AudibleViewHolder audibleViewHolder = (AudibleViewHolder) holder;
                AudibleOnDemandItem onDemand = pageItem.onDemand;
                GlideApp.with(app).load(onDemand.imageUrl).transform(new TransformPair<>(new CenterCropTransform(), new RoundedCornersTransform())).transition(ImageOptions.defaultTransition()).into(audibleViewHolder.image);
                audibleViewHolder.titleText.setText(onDemand.title.trim());
                audibleViewHolder.onDemandItem = onDemand;
                audibleViewHolder.playButton.setTag(onDemand);
                audibleViewHolder.playButton.setOnClickListener(audibleClickListener);
                // Premium-only episodes for non-premium users swap the play controls for the
                // premium button; the icon chosen here is refreshed later by the holder's
                // updatePlayState.
                if (app.isPremium() || !onDemand.isPremiumOnly) {
                    audibleViewHolder.playButton.setVisibility(View.VISIBLE);
                    audibleViewHolder.playBackground.setVisibility(View.VISIBLE);
                    audibleViewHolder.premiumButton.setVisibility(View.GONE);
                    if (app.isCurrentlyPlaying(onDemand)) {
                        audibleViewHolder.playButton.setImageResource(R.drawable.pause_small);
                    } else {
                        audibleViewHolder.playButton.setImageResource(R.drawable.play_small);
                    }
                } else {
                    audibleViewHolder.playButton.setVisibility(View.GONE);
                    audibleViewHolder.playBackground.setVisibility(View.GONE);
                    audibleViewHolder.premiumButton.setVisibility(View.VISIBLE);
                }
                // The premium button shares audibleClickListener and the item tag with the play
                // button, so the same item reaches that listener from either button.
                audibleViewHolder.premiumButton.setTag(onDemand);
                audibleViewHolder.premiumButton.setOnClickListener(audibleClickListener);
                // Saturation 0 greys the artwork and 1 leaves its colours as they are; the filter
                // is set on every bind, so a recycled row loses an earlier grey.
                ColorMatrix matrix = new ColorMatrix();
                // Expired items get their info text with an empty progress bar, and this branch
                // clears the download button's listener and tag.
                if (onDemand.isExpired()) {
                    audibleViewHolder.button.setOnClickListener(null);
                    audibleViewHolder.button.setTag(null);
                    int color = app.getResources().getColor(R.color.grey_777);
                    audibleViewHolder.titleText.setTextColor(color);
                    audibleViewHolder.infoText.setTextColor(color);
                    // Expired items are shown greyed out
                    matrix.setSaturation(0.0f);
                    PlaybackProgressUpdater.updateProgress(audibleViewHolder.infoText, audibleViewHolder.progressBar, onDemand);
                    // Set after updateProgress, so any progress that call applied is replaced with
                    // 0.
                    audibleViewHolder.progressBar.setProgress(0);
                } else {
                    int color2 = app.getResources().getColor(R.color.grey_555);
                    audibleViewHolder.titleText.setTextColor(color2);
                    audibleViewHolder.infoText.setTextColor(color2);
                    matrix.setSaturation(1.0f);
                    PlaybackProgressUpdater.updateProgress(audibleViewHolder.infoText, audibleViewHolder.progressBar, onDemand);
                    audibleViewHolder.button.setOnClickListener(downloadClickListener);
                    audibleViewHolder.button.setTag(onDemand);
                    // The content description is set only on this branch, so an expired row keeps
                    // whatever description its view already had.
                    audibleViewHolder.button.setContentDescription(app.getAccessibilityString("access_solmelix_audible_button", "access_suffix_button").replace("#TITLE#", onDemand.title));
                }
                audibleViewHolder.image.setColorFilter(new ColorMatrixColorFilter(matrix));
                return;
            case LOAD_MORE_BUTTON:
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                String str = pageItem.title;
                SearchType searchType = pageItem.searchType;
                // The SearchType tag is what moreResultsClickListener receives when the title is
                // tapped.
                loadMoreViewHolder.cardView.setCardBackgroundColor(app.getPrimaryColor());
                // pageItem.title must be non-null for this row type, since it is trimmed here.
                loadMoreViewHolder.titleView.setText(str.trim());
                loadMoreViewHolder.titleView.setOnClickListener(moreResultsClickListener);
                loadMoreViewHolder.titleView.setTag(searchType);
                return;
            default:
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // Each layout is inflated with attachToRoot false because RecyclerView adds the row view
        // itself.
        if (i == PageItemType.TITLE.getValue()) {
            return new TitleViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_search_title, recyclerView, false));
        }
        if (i == PageItemType.AUDIBLE.getValue()) {
            return new AudibleViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_search_audible, recyclerView, false));
        }
        if (i == PageItemType.STATION.getValue()) {
            return new StationViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_search_station, recyclerView, false));
        }
        if (i == PageItemType.SHOW.getValue()) {
            return new HomePageAdapter.HighlightedShowHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_search_show, recyclerView, false));
        }
        if (i == PageItemType.LOAD_MORE_BUTTON.getValue()) {
            return new LoadMoreViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_search_more_results, recyclerView, false));
        }
        // Both divider types share DividerViewHolder and differ only in the padding layout they
        // inflate.
        if (i == PageItemType.DIVIDER.getValue()) {
            return new DividerViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_padding_16dp, recyclerView, false));
        }
        // Any view type not matched above gets null.
        return i == PageItemType.LARGE_DIVIDER.getValue() ? new DividerViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_padding_24dp, recyclerView, false)) : null;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Cleared so that a scroll posted earlier by onCurrentListChanged finds no list and does
        // nothing.
        this.recyclerView = null;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Audible rows restart their refresh chain through updatePlayState, which recreates the
        // app and handler that detach cleared.
        if (holder instanceof AudibleViewHolder) {
            ((AudibleViewHolder) holder).updatePlayState();
        }
        // Station rows start a refresh every 1000 ms once this runs; onViewDetachedFromWindow cancels it.
        if (holder instanceof StationViewHolder) {
            StationViewHolder stationViewHolder = (StationViewHolder) holder;
            // The holder's app is set again because onViewDetachedFromWindow nulls it.
            stationViewHolder.app = (ListenMainApplication) MainApplication.instance;
            // The no-argument Handler binds to the looper of the thread running this callback;
            // detach drops it again.
            stationViewHolder.handler = new Handler();
            stationViewHolder.handler.postDelayed(stationViewHolder.refreshRunnable, 1000);
            // updatePlayState removes the callback posted just above and posts it again, leaving
            // one refresh pending. If station is still null it does nothing, and the earlier post
            // runs once and then the chain ends.
            stationViewHolder.updatePlayState();
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof AudibleViewHolder) {
            AudibleViewHolder audibleViewHolder = (AudibleViewHolder) holder;
            // Removing the pending callback before dropping the handler ends the chain;
            // updatePlayState rebuilds app and handler on its next call.
            audibleViewHolder.app = null;
            audibleViewHolder.handler.removeCallbacks(audibleViewHolder.refreshRunnable);
            audibleViewHolder.handler = null;
        }
        if (holder instanceof StationViewHolder) {
            StationViewHolder stationViewHolder = (StationViewHolder) holder;
            // After this the holder has no app or handler, so updatePlayState must not run until
            // onViewAttachedToWindow sets them again.
            stationViewHolder.app = null;
            stationViewHolder.handler.removeCallbacks(stationViewHolder.refreshRunnable);
            stationViewHolder.handler = null;
        }
    }

    @Override
    public final void onCurrentListChanged(List<PageItem> list, List<PageItem> list2) {
        // Runs only while recyclerView is set by onAttachedToRecyclerView; the refresh is posted 1000 ms after each list change.
        if (this.recyclerView == null) {
            return;
        }
        // Each list change queues its own scroll; the runnable reads the field when it runs, not
        // when it is posted.
        this.recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The adapter may be detached during the delay, which clears recyclerView.
                if (recyclerView != null) {
                    // Jumps to the first item so new results are shown from the top.
                    recyclerView.scrollToPosition(0);
                }
            }
        }, 1000);
    }

    /**
     * An inner, non-static class, so each holder refers to its adapter. station is filled in by
     * bind and handler by attach, and updatePlayState needs both, plus app, once station is
     * non-null.
     */
    public final class StationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view that the superclass stores in its own itemView.
         */
        public View itemView;
        public ListenMainApplication app;
        public Handler handler = null;
        public ImageView premiumBadge;
        public ImageView premiumLock;
        public ImageView playButton;
        public View playBackground;
        public ImageView stationImage;
        public TextView stationName;
        public FrameLayout stationButton;
        /**
         * Null until the first bind; updatePlayState does nothing while it is null and does not
         * reschedule itself.
         */
        public StationListItem station = null;
        /**
         * Calls updatePlayState on this holder, which posts it again while attached.
         */
        public Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                updatePlayState();
            }
        };

        public StationViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.premiumBadge = (ImageView) view.findViewById(R.id.imgPremiumTitle);
            this.stationImage = (ImageView) view.findViewById(R.id.imgStation);
            this.playButton = (ImageView) view.findViewById(R.id.imgPlay);
            this.playBackground = view.findViewById(R.id.imgPlayBackground);
            this.premiumLock = (ImageView) view.findViewById(R.id.imgPremium);
            this.stationName = (TextView) view.findViewById(R.id.txtStationName);
            this.stationButton = (FrameLayout) view.findViewById(R.id.lytButton);
            this.app = (ListenMainApplication) MainApplication.instance;
        }

        // Refreshes the play button and schedules the next refresh
        public final void updatePlayState() {
            if (this.station != null) {
                // The play controls show unless the station is premium and the user is not; in
                // that case the lock shows instead.
                if (this.app.isPremium() || !this.station.isPremium()) {
                    this.playButton.setVisibility(View.VISIBLE);
                    this.playBackground.setVisibility(View.VISIBLE);
                    this.premiumLock.setVisibility(View.GONE);
                } else {
                    this.playButton.setVisibility(View.GONE);
                    this.playBackground.setVisibility(View.GONE);
                    this.premiumLock.setVisibility(View.VISIBLE);
                }
                // The stop icon shows only when the app's current station has this row's station
                // name and the player is PLAYING; any other player state, or a different or
                // missing current station, shows play.
                if (this.app.currentStation == null || !this.app.currentStation.getRootAttribute("name").equals(this.station.stationName)) {
                    this.playButton.setImageResource(R.drawable.play_small);
                } else if (this.app.playerState == StreamingApplication.PlayerState.PLAYING) {
                    this.playButton.setImageResource(R.drawable.stop_small);
                } else {
                    this.playButton.setImageResource(R.drawable.play_small);
                }
                // Removing before posting keeps a single refresh pending on this handler, even
                // when attach or DeferredAction also call this method.
                this.handler.removeCallbacks(this.refreshRunnable);
                this.handler.postDelayed(this.refreshRunnable, 1000);
            }
        }
    }

    /**
     * Episode result row (row_search_audible). While attached it refreshes its play icon and
     * progress every second; the adapter removes refreshRunnable and drops the handler on detach.
     */
    public static final class AudibleViewHolder extends RecyclerView.ViewHolder {
        public ListenMainApplication app;
        /**
         * Left null by the constructor; updatePlayState creates it on the main looper.
         */
        public Handler handler = null;
        public ImageView image;
        public TextView titleText;
        public TextView infoText;
        /**
         * Set by bind; while it is null the refresh only reschedules itself.
         */
        public AudibleOnDemandItem onDemandItem = null;
        public ImageView playButton;
        public View playBackground;
        public ImageView premiumButton;
        public ProgressBar progressBar;
        public FrameLayout button;
        public Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                updatePlayState();
            }
        };

        /**
         * app is not set here; updatePlayState fills it in on its first run.
         */
        public AudibleViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imgAudible);
            titleText = view.findViewById(R.id.txtTitle);
            infoText = view.findViewById(R.id.txtInfo);
            playButton = view.findViewById(R.id.imgPlay);
            playBackground = view.findViewById(R.id.imgPlayBackground);
            premiumButton = view.findViewById(R.id.imgPremium);
            progressBar = view.findViewById(R.id.prgListen);
            button = view.findViewById(R.id.lytButton);
        }

        // Refreshes the play icon and progress and schedules the next refresh
        public final void updatePlayState() {
            // Both are rebuilt lazily because the constructor never sets them and detach nulls
            // them.
            if (app == null) app = (ListenMainApplication) MainApplication.instance;
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            // Expired, premium-locked or unbound items leave the icon and progress untouched, but
            // the next refresh is still scheduled.
            if (onDemandItem != null && !onDemandItem.isExpired() && (app.isPremium() || !onDemandItem.isPremiumOnly)) {
                playButton.setImageResource(app.isCurrentlyPlaying(onDemandItem) ? R.drawable.pause_small : R.drawable.play_small);
                PlaybackProgressUpdater.updateProgress(infoText, progressBar, onDemandItem);
            }
            // Runs again in 1000 ms on the main looper until detach removes refreshRunnable.
            handler.postDelayed(refreshRunnable, 1000);
        }
    }

    public static final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView titleView;
        public FrameLayout buttonLayout;

        public LoadMoreViewHolder(View view) {
            super(view);
            // The inflated root of row_search_more_results must be a CardView, since it is cast
            // directly.
            this.cardView = (CardView) view;
            this.titleView = (TextView) view.findViewById(R.id.txtTitle);
            this.buttonLayout = (FrameLayout) view.findViewById(R.id.lytButton);
        }
    }
}
