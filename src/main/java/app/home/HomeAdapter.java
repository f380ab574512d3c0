/*
 * Builds the home screen as a RecyclerView adapter over a list of PageItem rows, where each row's
 * PageItemType value picks both the layout inflated in onCreateViewHolder and the branch taken in
 * onBindViewHolder. Clicks are not handled here: the host fills the public View.OnClickListener
 * fields, and each row hands the matching listener to its views, usually with the row's model
 * object set as the view tag. The adapter keeps the RecyclerView it is attached to, so setPlaying,
 * advancePromoList and updateProgress can reach rows that are on screen. Ad rows load Ad Manager
 * banners, video event rows refresh themselves every 10 seconds while attached, and the nested
 * horizontal lists share one scroll listener that asks the home fragment to refresh once a drag
 * settles.
 */
package app.home;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.solmelix.HomeFragment2.HomeFragmentHost;

import app.decoration.SpacingDecoration;

import app.lifecycle.Logger;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.PremiumInfoItem;
import com.bratebex.listen.model.welredor.WelredorManager;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.bratebex.listen.view.SpeedLinearLayoutManager;
import com.bauermedia.radioborders.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.welredor.android.ads.WelredorAdManagerAdRequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

public final class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list object itself is kept, not a copy, so adding or removing entries there
     * changes what getItemCount and onBindViewHolder see, and the caller must then notify this
     * adapter.
     */
    public ArrayList<PageItem> items;
    /**
     * Read once, when a ContinueListeningViewHolder is constructed, so it must be set before the
     * first such row is created; assigning it later does not reach holders that already exist.
     */
    public View.OnClickListener onViewAllClick;
    /**
     * Handed to each continue-listening row's ContinueListeningAdapter as its details listener
     * when the holder is constructed, so it too must be set before those rows are created.
     */
    public View.OnClickListener onAudibleItemClick;
    /**
     * Becomes the play listener of each continue-listening row's inner adapter at holder
     * construction, with the same timing rule as the details listener.
     */
    public View.OnClickListener onAudibleMoreClick;
    /**
     * Set on a station row's whole button area; the clicked view's tag is that row's station.
     */
    public View.OnClickListener onStationClick;
    /**
     * Set on a station row's more button, which also carries the row's station as its tag.
     */
    public View.OnClickListener onStationButtonClick;
    public View.OnClickListener onMoreStationsClick;
    public View.OnClickListener onMessageStationClick;
    public View.OnClickListener onPlaylistClick;
    public View.OnClickListener onShowsClick;
    public View.OnClickListener onShowClick;
    /**
     * Shared by generic promo rows, top promo rows and the items of the promo carousel through
     * PromoAdapter's clickListener; the row views carry the promo block as their tag.
     */
    public View.OnClickListener onPromoClick;
    /**
     * Used for all three tap areas of an audio promo; each view carries the block under the
     * R.string.block_button_1 key and the button index, 0 or 1, under R.string.block_button_2.
     */
    public View.OnClickListener onPromoAudioClick;
    /**
     * Set on the close button of a top promo row, whose tag is the promo block being closed.
     */
    public View.OnClickListener onPromoCloseClick;
    public View.OnClickListener onPremiumClick;
    /**
     * Used by single video event rows, whose button tag is the VideoEventItem, and passed as the
     * clickListener of each video event list's VideoEventAdapter.
     */
    public View.OnClickListener onVideoClick;
    /**
     * Passed to ListeningManager.getSolmelix when the continue-listening row is bound.
     */
    public int spanCount = 4;
    /**
     * Taken from MainApplication.instance in the constructor and used in binding for language
     * strings, colours and the current station.
     */
    public ListenMainApplication app;
    /**
     * Set when the adapter is attached and cleared on detach; updateProgress returns early while
     * it is null.
     */
    public RecyclerView recyclerView = null;
    /**
     * Running total kept by scrollListener.onScrolled, held at zero or above.
     */
    public int verticalScrollOffset;
    /**
     * True from the start of a drag until the next idle state; one flag serves every nested list
     * that uses scrollListener.
     */
    public boolean isScrolling;
    /**
     * When non-null it must also be a HomeFragmentHost, because scrollListener casts it to that
     * type to reach the fragment.
     */
    public HomeScrollCallback homeCallback;


    /**
     * Has no methods; the adapter only tests it for null and casts it to HomeFragmentHost.
     */
    public interface HomeScrollCallback {

    }



    /**
     * Stores the given list as is and caches the application object that the bind code uses for
     * strings, colours and resources.
     */
    public HomeAdapter(final ArrayList<PageItem> items) {
        super();
        this.items = items;
        app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns the numeric value of the row's PageItemType; onCreateViewHolder compares against
        // the same getValue() numbers, so a new type must be handled in both places to be shown.
        return items.get(position).type.getValue();
    }

    @Override
    public final long getItemId(int position) {
        // The adapter position serves as the ID, so an ID belongs to a slot rather than to its
        // content: inserting a row above shifts the IDs of every row below.
        return position;
    }

    /**
     * While playing, only STATION rows are rebound, each by its index, so their now-playing text
     * updates without reloading ads or promos; when playback stops the whole list is refreshed
     * with notifyDataSetChanged.
     */
    public final void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index).type == PageItemType.STATION) {
                    notifyItemChanged(index);
                }
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the first PROMO_TOP_LIST carousel one page on, and only if its holder is laid out.
     * recyclerView is used directly here, so the adapter is expected to be attached when this is
     * called.
     */
    public final void advancePromoList() {
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).type == PageItemType.PROMO_TOP_LIST) {
                PromoTopListViewHolder promoHolder = (PromoTopListViewHolder)recyclerView.findViewHolderForAdapterPosition(index);
                if (promoHolder != null) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager)promoHolder.itemsList.getLayoutManager();
                    // Example: with page 3 the first visible item, the carousel smooth-scrolls to
                    // page 4, and its PagerSnapHelper then settles on that page.
                    int topItem = layoutManager.findFirstVisibleItemPosition();
                    promoHolder.itemsList.smoothScrollToPosition((topItem + 1));
                }
                // The loop stops at the first carousel found, whether or not its holder was on
                // screen, so at most one carousel moves per call.
                break;
            }
        }
    }

    /**
     * Inflates each layout without attaching it to the parent, since RecyclerView adds the view
     * itself. TITLE and TITLE_NO_PADDING share TitleViewHolder with different layouts;
     * MESSAGE_STATION, PLAYLIST and SHOWS share CardRowViewHolder; AD and AD_NO_BLOCKS share
     * AdViewHolder; PODCAST_HIGHLIGHTED_LIST and PROMO_TOP_LIST inflate the same list layout but
     * get different holders that wire different inner adapters.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        if (viewType == PageItemType.LISTEN_LIVE.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_listen_live, parent, false);
            return new ListenLiveViewHolder(view);

        } else if (viewType == PageItemType.TITLE.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_title, parent, false);
            return new TitleViewHolder(view);

        } else if (viewType == PageItemType.TITLE_NO_PADDING.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_title_no_bottom_padding, parent, false);
            return new TitleViewHolder(view);

        } else if (viewType == PageItemType.STATION.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_station, parent, false);
            return new StationViewHolder(view);

        } else if (viewType == PageItemType.MESSAGE_STATION.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_message_station, parent, false);
            return new CardRowViewHolder(view);

        } else if (viewType == PageItemType.PLAYLIST.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_playlist, parent, false);
            return new CardRowViewHolder(view);

        } else if (viewType == PageItemType.AD.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ad_list_banner, parent, false);
            return new AdViewHolder(view);

        } else if (viewType == PageItemType.AD_NO_BLOCKS.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ad_list_banner_no_blocks, parent, false);
            return new AdViewHolder(view);

        } else if (viewType == PageItemType.PROMO_AUDIO.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_promo_audio, parent, false);
            return new PromoAudioViewHolder(view);

        } else if (viewType == PageItemType.PROMO_GENERIC.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_promo_generic, parent, false);
            return new PromoGenericViewHolder(view);

        } else if (viewType == PageItemType.PROMO_TOP.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_promo_top, parent, false);
            return new PromoTopViewHolder(view);

        } else if (viewType == PageItemType.PROMO_PREMIUM.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_promo_premium, parent, false);
            return new PremiumViewHolder(view);

        } else if (viewType == PageItemType.PODCAST_HIGHLIGHTED.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_podcast, parent, false);
            return new PodcastViewHolder(view);

        } else if (viewType == PageItemType.PODCAST_HIGHLIGHTED_LIST.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_highlighted_list, parent, false);
            return new ShowListViewHolder(view);

        } else if (viewType == PageItemType.LARGE_DIVIDER.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_divider_large, parent, false);
            return new DividerViewHolder(view);

        } else if (viewType == PageItemType.PROMO_TOP_LIST.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_highlighted_list, parent, false);
            return new PromoTopListViewHolder(view);

        } else if (viewType == PageItemType.SHOWS.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_shows, parent, false);
            return new CardRowViewHolder(view);

        } else if (viewType == PageItemType.CONTINUE_LISTENING.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_continue_listening_list, parent, false);
            return new ContinueListeningViewHolder(view);

        } else if (viewType == PageItemType.VIDEO_EVENT.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_video_featured_event, parent, false);
            return new VideoEventViewHolder(view);

        } else if (viewType == PageItemType.VIDEO_EVENT_LIST.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_event_list, parent, false);
            return new HorizontalListViewHolder(view);
        }
        return null;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Keeping this reference lets the update methods look up holders by adapter position.
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    /**
     * Starts a video event row's refresh cycle each time it comes on screen. A new Handler on the
     * current thread's looper gets refreshTask for 10 seconds later, and the direct refresh call
     * updates the row now and, since refreshHandler is already set, removes and reposts that task,
     * leaving one pending. RecyclerView binds a holder before attaching it, so event is already
     * set here.
     */
    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof VideoEventViewHolder) {
            VideoEventViewHolder videoEventHolder = (VideoEventViewHolder)holder;
            videoEventHolder.refreshHandler = new Handler();
            videoEventHolder.refreshHandler.postDelayed(videoEventHolder.refreshTask, 10000);
            videoEventHolder.refresh();
        }
    }

    /**
     * Stops the cycle: the pending task is removed, and with refreshHandler null any refresh that
     * still runs skips reposting, so rows off screen do no timed work.
     */
    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof VideoEventViewHolder) {
            VideoEventViewHolder videoEventHolder = (VideoEventViewHolder)holder;
            videoEventHolder.refreshHandler.removeCallbacks(videoEventHolder.refreshTask);
            videoEventHolder.refreshHandler = null;
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each case below casts the holder to the class onCreateViewHolder made for that type, so
        // the two methods must agree on the type-to-holder mapping.
        final PageItem item = items.get(position);

        switch (item.type) {

            case TITLE:
                ((TitleViewHolder) holder).titleText.setText(item.title);
                break;

            case TITLE_NO_PADDING:
                ((TitleViewHolder) holder).titleText.setText(item.title);
                break;

            case CONTINUE_LISTENING:
                // Continue-listening content comes from ListeningManager, not from the PageItem,
                // so the row can change between binds without the item changing.
                bindContinueListening((ContinueListeningViewHolder)holder);
                break;

            // Title and button text come from the item, and the button opens the full station list
            // through onMoreStationsClick.
            case LISTEN_LIVE:
                ((ListenLiveViewHolder) holder).titleText.setText(item.title);
                ((ListenLiveViewHolder) holder).moreStationsButton.setText(item.buttonTitle);
                ((ListenLiveViewHolder) holder).moreStationsButton.setOnClickListener(onMoreStationsClick);
                break;

            case STATION:
                ((StationViewHolder) holder).bind(item, onStationClick, onStationButtonClick);
                break;

            // The text is the localised label, a space, then the current station name; the card
            // takes the app's primary colour.
            case MESSAGE_STATION:
                ((CardRowViewHolder) holder).titleText.setText(app.getLanguageString("home_message_station_button") + " " + app.getCurrentStationName());
                ((CardRowViewHolder) holder).card.setCardBackgroundColor(app.getPrimaryColor());
                ((CardRowViewHolder) holder).buttonLayout.setOnClickListener(onMessageStationClick);
                break;

            // The localised label has its #STATION# placeholder replaced, so the station name can
            // sit anywhere in the sentence.
            case PLAYLIST:
                ((CardRowViewHolder) holder).titleText.setText(app.getLanguageString("home_playlist_button").replace("#STATION#", app.getCurrentStationName()));
                ((CardRowViewHolder) holder).card.setCardBackgroundColor(app.getPrimaryColor());
                ((CardRowViewHolder) holder).buttonLayout.setOnClickListener(onPlaylistClick);
                break;

            // The card colour comes from item.color, and the text is the item title, a space, then
            // a localised suffix.
            case SHOWS:
                ((CardRowViewHolder) holder).card.setCardBackgroundColor(item.color);
                ((CardRowViewHolder) holder).titleText.setText(item.title + " " + app.getLanguageString("home_shows_button"));
                ((CardRowViewHolder) holder).buttonLayout.setOnClickListener(onShowsClick);
                break;

            // For ad rows item.title holds the ad unit ID, and the holder remembers the unit it
            // loaded in adUnitId, so rebinding the same unit keeps the banner already shown
            // instead of requesting a new one.
            case AD:
            case AD_NO_BLOCKS: {
                AdViewHolder adViewHolder = (AdViewHolder)holder;
                Logger.logVerbose("AD setAd()");
                // the same ad unit is already shown in this row
                if (adViewHolder.adContainer.getChildCount() != 0 && (item.title == null || item.title.equals(adViewHolder.adUnitId))) {
                    // Within that early exit, a row whose item has no unit and whose container
                    // holds one view has that view hidden, destroyed and removed, so a recycled
                    // holder stops showing an earlier banner. Example: title null with one banner
                    // inside empties the container; title equal to adUnitId leaves the banner as
                    // it is.
                    if (adViewHolder.adContainer.getChildCount() == 1 && item.title == null) {
                        adViewHolder.adContainer.setVisibility(View.GONE);
                        destroyAdViews(adViewHolder.adContainer);
                        adViewHolder.adContainer.removeAllViews();
                    }
                    break;
                }
                // Otherwise a new banner replaces the old one; the container stays hidden until
                // adListener.onAdLoaded shows it, and a failed load keeps it hidden.
                adViewHolder.adContainer.setVisibility(View.GONE);
                adViewHolder.adUnitId = item.title;
                AdManagerAdView adView = new AdManagerAdView(app);
                Logger.logVerbose("AD adUnitId: " + item.title);
                adView.setAdUnitId(item.title);
                // Besides the three standard sizes the slot also accepts a 300 by 600 unit, so the
                // server may fill it with any of the four.
                AdSize largeAdSize = new AdSize(300, 600);
                adView.setAdSizes(AdSize.BANNER, AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE, largeAdSize);
                adView.setAdListener(adViewHolder.adListener);
                // Old ad views are destroyed before removal so they release their resources,
                // leaving the new view as the container's only child.
                destroyAdViews(adViewHolder.adContainer);
                adViewHolder.adContainer.removeAllViews();
                adViewHolder.adContainer.addView(adView);
                // If building the Welredor-targeted request throws for any reason, the catch
                // sends a request without that targeting, so the slot still gets a request.
                try {
                    adView.loadAd(new WelredorAdManagerAdRequestBuilder(WelredorManager.getInstance().getWelredor()).build());
                } catch (Exception e) {
                    // fall back to a plain request without Welredor targeting
                    adView.loadAd(new AdManagerAdRequest.Builder().build());
                }
                break;
            }

            case PROMO_GENERIC:
                ((PromoGenericViewHolder) holder).bind(item, onPromoClick, app);
                break;

            case PROMO_AUDIO:
                ((PromoAudioViewHolder) holder).bind(item, onPromoAudioClick, app);
                break;

            case PROMO_TOP:
                ((PromoTopViewHolder) holder).bind(item, onPromoClick, onPromoCloseClick, app);
                break;

            case PROMO_PREMIUM:
                ((PremiumViewHolder) holder).bind(item, onPremiumClick, app);
                break;

            case PODCAST_HIGHLIGHTED:
                ((PodcastViewHolder) holder).bind(item, onShowClick, app);
                break;

            case PODCAST_HIGHLIGHTED_LIST:
                ((ShowListViewHolder) holder).bind(item, onShowClick, scrollListener);
                break;

            case PROMO_TOP_LIST:
                ((PromoTopListViewHolder) holder).bind(item, onPromoClick, scrollListener);
                break;

            case VIDEO_EVENT:
                ((VideoEventViewHolder) holder).bind(item, onVideoClick);
                break;

            // A fresh VideoEventAdapter is built from the item's videoEventItems on every bind,
            // after the holder's own layout manager is set again.
            case VIDEO_EVENT_LIST: {
                HorizontalListViewHolder listHolder = (HorizontalListViewHolder) holder;
                listHolder.recyclerView.setHasFixedSize(true);
                listHolder.recyclerView.setNestedScrollingEnabled(false);
                listHolder.recyclerView.setLayoutManager(listHolder.layoutManager);
                VideoEventAdapter itemsAdapter = new VideoEventAdapter(item.videoEventItems);
                itemsAdapter.clickListener = onVideoClick;
                listHolder.recyclerView.setAdapter(itemsAdapter);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Called every few seconds by the home fragment: rebinds the continue-listening rows on screen
     * so their progress bars and play state stay current.
     */
    public final void updateProgress() {
        // Returns at once while the adapter is detached, since holders can only be looked up
        // through the attached list.
        if (recyclerView == null) return;
        // Each CONTINUE_LISTENING row whose holder is laid out has every item of its inner adapter
        // rebound; rows off screen have no holder and get current data from bindContinueListening
        // when next bound.
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).type == PageItemType.CONTINUE_LISTENING) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                if (holder instanceof ContinueListeningViewHolder) {
                    ContinueListeningAdapter rowAdapter = ((ContinueListeningViewHolder) holder).adapter;
                    rowAdapter.notifyItemRangeChanged(0, rowAdapter.getItemCount());
                }
            }
        }
    }

    /**
     * Calls destroy on each AdManagerAdView child and leaves other children alone; removing the
     * views is left to the caller, which does it right after.
     */
    private static void destroyAdViews(FrameLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof AdManagerAdView) {
                ((AdManagerAdView) child).destroy();
            }
        }
    }

    /**
     * Shows the row only when the returned list is non-null and non-empty, and otherwise hides the
     * whole container. The grid scrolls horizontally, so its span count is the number of rows:
     * three items give two rows, one item gives one row.
     */
    public final void bindContinueListening(ContinueListeningViewHolder holder) {
        ArrayList<AudibleOnDemandItem> solmelix = ListeningManager.getInstance().getSolmelix(spanCount);
        if (solmelix != null && solmelix.size() > 0) {
            holder.container.setVisibility(View.VISIBLE);
            // Two or more solmelix give two grid rows, and exactly one gives one.
            if (solmelix.size() > 1){
                holder.layoutManager.setSpanCount(2);
            }else {
                holder.layoutManager.setSpanCount(1);
            }
            holder.adapter.submitList(solmelix);
        }
        else {
            holder.container.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the highlighted show lists and the promo carousels. A drag followed by idle
     * triggers exactly one refresh request; settling states in between leave the flag as it is,
     * and a drag that starts while the flag is already set does not restart it.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            //if scrolling hasn't yet started, and we get a scroll change events..
            if (isScrolling == false && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                //set this flag to true, so that we ignore further state change events
                //until we come back to idle state again
                isScrolling = true;
            }

            //if we've started scrolling, and the new state is IDLE
            if (isScrolling == true && newState == RecyclerView.SCROLL_STATE_IDLE) {
                //set this flag to false, which resets us to our default state
                isScrolling = false;

                //get a reference to the layout manager, which we need to interrogate the item positions
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.findFirstVisibleItemPosition();

                //callback to the fragment-host to tell it to refresh the visible view
                if (homeCallback != null) {
                    ((HomeFragmentHost) homeCallback).fragment.scheduleRefresh();
                }
            }
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Adds each dx to the running total and clamps at zero: a total of 10 followed by a dx
            // of -15 gives 0, not -5.
            verticalScrollOffset += dx;
            if (verticalScrollOffset < 0) {
                verticalScrollOffset = 0;
            }
        }
    };

    /**
     * Divider rows carry no data, so onBindViewHolder has no case for them.
     */
    public final static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(final View v) {
            super(v);
        }

    }

    /**
     * Inner, not static, so the constructor can read the adapter's app and click listener fields.
     * Header strings, listeners, the grid and the inner adapter are set up once here, and
     * bindContinueListening only changes span count, visibility and data.
     */
    public final class ContinueListeningViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView viewAllButton;
        public RecyclerView itemsList;
        public ContinueListeningAdapter adapter;
        public GridLayoutManager layoutManager;

        public ContinueListeningViewHolder(final View v) {
            super(v);

            container = (LinearLayout)v;

            TextView title = (TextView)v.findViewById(R.id.txtTitle);
            title.setText(app.getLanguageString("home_continue_listening_header"));
            viewAllButton = (TextView)v.findViewById(R.id.btnViewAll);
            viewAllButton.setText(app.getLanguageString("home_continue_listening_view_all"));
            viewAllButton.setOnClickListener(onViewAllClick);

            itemsList = (RecyclerView) v.findViewById(R.id.recItems);
            // Starts with one span and orientation 0, which is horizontal, so spans are stacked
            // rows and items scroll sideways.
            layoutManager = new GridLayoutManager(v.getContext(), 1);
            layoutManager.setOrientation(0);
            itemsList.setHasFixedSize(true);
            itemsList.setNestedScrollingEnabled(false);
            itemsList.setLayoutManager(layoutManager);
            adapter = new ContinueListeningAdapter();
            adapter.detailsClickListener = onAudibleItemClick;
            adapter.playClickListener = onAudibleMoreClick;

            // The snap helper makes a fling stop on one page instead of between items.
            final PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(itemsList);
            itemsList.setAdapter(adapter);

        }
    }

    /**
     * A live station row: logo, name and now-playing line. A tap on the row plays the station, the
     * more button opens the station's page; both get the StationListItem as their tag.
     */
    public final static class StationViewHolder extends RecyclerView.ViewHolder {

        public ImageView stationImage;
        public TextView nameText;
        public TextView infoText;
        public ImageView moreButton;
        public FrameLayout buttonLayout;

        public StationViewHolder(final View v) {
            super(v);
            stationImage = (ImageView)v.findViewById(R.id.imgStation);
            nameText = (TextView)v.findViewById(R.id.txtTitle);
            infoText = (TextView)v.findViewById(R.id.txtInfo);
            moreButton = (ImageView)v.findViewById(R.id.btnMore);
            buttonLayout = (FrameLayout)v.findViewById(R.id.lytButton);
        }

        /**
         * The logo is loaded by station code with a cross fade, and the content description is an
         * accessibility string with #STATION# replaced by the station's stationName.
         */
        public void bind(PageItem item, View.OnClickListener onStationClick, View.OnClickListener onStationButtonClick) {
            ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
            Glide.with(app).load(app.getStationLogoUrl(item.station.stationCode))
                    .transition(DrawableTransitionOptions.withCrossFade()).into(stationImage);
            nameText.setText(item.station.getName());
            infoText.setText(item.station.getTrackOrShowInfo());
            buttonLayout.setOnClickListener(onStationClick);
            buttonLayout.setTag(item.station);
            moreButton.setOnClickListener(onStationButtonClick);
            moreButton.setTag(item.station);
            buttonLayout.setContentDescription(app.getAccessibilityString("access_home_station_button", "access_suffix_button")
                    .replace("#STATION#", item.station.stationName));
        }
    }

    /**
     * Both the close button and the main button area carry the promo block as their tag, so each
     * handler can tell which promo was acted on.
     */
    public final static class PromoTopViewHolder extends RecyclerView.ViewHolder {

        public ImageView premiumImage;
        public ImageView promoImage;
        public FrameLayout buttonLayout;
        public ImageButton closeButton;

        public PromoTopViewHolder(final View v) {
            super(v);

            ConstraintLayout lytTop = (ConstraintLayout)v;
            closeButton = (ImageButton)v.findViewById(R.id.btnClose);
            premiumImage = (ImageView)v.findViewById(R.id.imgPremium);
            promoImage = (android.widget.ImageView)v.findViewById(R.id.imgPromo);
            buttonLayout = (FrameLayout)v.findViewById(R.id.lytButton);
        }

        public void bind(PageItem item, View.OnClickListener onPromoClick, View.OnClickListener onCloseClick, ListenMainApplication app) {
            closeButton.setOnClickListener(onCloseClick);
            closeButton.setTag(item.block);
            String imageUrl = item.block.getHighlightedImageUrl();
            // Without a highlighted image, any Glide load on the view is cleared, so a recycled
            // holder does not keep showing the previous promo's picture.
            if (imageUrl != null) {
                Glide.with(app).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(promoImage);
            } else {
                Glide.with(app).clear(promoImage);
            }
            premiumImage.setVisibility((item.block.isPremiumOnly ? View.VISIBLE : View.GONE));
            buttonLayout.setOnClickListener(onPromoClick);
            buttonLayout.setTag(item.block);

            String label = app.getAccessibilityString("access_home_promo_button", "access_suffix_button").replace("#TITLE#", item.block.title);
            buttonLayout.setContentDescription(label);
        }

    }

    /**
     * Premium upsell card; its texts come mostly from the init feed's premium info, and only the
     * info line comes from the item.
     */
    public final static class PremiumViewHolder extends RecyclerView.ViewHolder {

        public TextView headerText;
        public TextView infoText;
        public TextView footerText;
        public CardView subscribeButton;
        public TextView buttonTitleText;
        public FrameLayout buttonLayout;

        public PremiumViewHolder(final View v) {
            super(v);
            CardView card = (CardView)v;
            headerText = (TextView)v.findViewById(R.id.txtPremiumHeader);
            infoText = (TextView)v.findViewById(R.id.txtPremiumInfo);
            footerText = (TextView)v.findViewById(R.id.txtPremiumFooter);
            subscribeButton = (CardView)v.findViewById(R.id.btnSubscribe);
            buttonTitleText = (TextView)v.findViewById(R.id.txtButtonTitle);
            buttonLayout = (FrameLayout)v.findViewById(R.id.lytButton);
        }

        public void bind(PageItem item, View.OnClickListener onPremiumClick, ListenMainApplication app) {
            PremiumInfoItem premiumInfo = app.initFeed.getPremiumInfoItem();

            // Without premium info these three texts keep whatever they held, which on a recycled
            // holder is the previous bind's text.
            if (premiumInfo != null) {
                headerText.setText(premiumInfo.premiumHeaderGeneric);
                buttonTitleText.setText(premiumInfo.premiumButtonTrial);
                footerText.setText(premiumInfo.premiumFooter);
            }

            infoText.setText(item.title);
            // Button colours are set on every bind: a gold card with white text.
            subscribeButton.setCardBackgroundColor(app.getResources().getColor(R.color.premium_gold));
            buttonLayout.setOnClickListener(onPremiumClick);
            buttonTitleText.setTextColor(app.getResources().getColor(R.color.white));
        }
    }

    /**
     * Only finds the views; text and the button listener are set in onBindViewHolder's LISTEN_LIVE
     * case.
     */
    public final static class ListenLiveViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public Button moreStationsButton;

        public ListenLiveViewHolder(final View v) {
            super(v);

            RelativeLayout row = (RelativeLayout)v;
            titleText = (TextView)v.findViewById(R.id.txtTitle);
            moreStationsButton = (Button)v.findViewById(R.id.btnMoreStations);
        }
    }

    public final static class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public TitleViewHolder(final View v) {
            super(v);

            RelativeLayout row = (RelativeLayout)v;
            titleText = (TextView)v.findViewById(R.id.txtTitle);
        }
    }

    /**
     * Shared by message-station, playlist and shows rows; the root view is the card whose colour
     * is set per row, and taps go to the inner button layout.
     */
    public final static class CardRowViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public CardView card;
        public FrameLayout buttonLayout;

        public CardRowViewHolder(final View v) {
            super(v);

            card = (CardView)v;
            titleText = (TextView) v.findViewById(R.id.txtTitle);
            buttonLayout = (FrameLayout)v.findViewById(R.id.lytButton);
        }
    }

    /**
     * Card for a promo block with an image, type icon, premium badge, title, info text and one
     * button.
     */
    public final static class PromoGenericViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public ImageView promoImage;
        public ImageView typeImage;
        public ImageView premiumImage;
        public TextView infoText;
        public TextView buttonText;
        public FrameLayout buttonLayout;

        public PromoGenericViewHolder(final View v) {
            super(v);

            CardView row = (CardView)v;
            promoImage = (ImageView)v.findViewById(R.id.imgPromo);
            typeImage = (ImageView)v.findViewById(R.id.imgType);
            premiumImage = (ImageView)v.findViewById(R.id.imgPremium);
            titleText = (TextView)v.findViewById(R.id.txtTitle);
            infoText = (TextView)v.findViewById(R.id.txtInfo);
            buttonText = (TextView)v.findViewById(R.id.txtButton);
            buttonLayout = (FrameLayout)v.findViewById(R.id.lytButton);
        }

        public void bind(PageItem item, View.OnClickListener onPromoClick, ListenMainApplication app) {
            String imageUrl = item.block.getImageUrl();
            if (imageUrl != null) {
                Glide.with(app).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(promoImage);
            } else {
                Glide.with(app).clear(promoImage);
            }

            typeImage.setImageResource(item.block.getTypeImageResId());
            premiumImage.setVisibility((item.block.isPremiumOnly ? View.VISIBLE : View.GONE));
            titleText.setText(item.block.title);
            // Title and info text get the same shadow, built from dimension and colour resources,
            // so they stay readable over the image.
            titleText.setShadowLayer(app.getResources().getDimension(R.dimen.text_shadow_radius),
                    app.getResources().getDimension(R.dimen.text_shadow_dx),
                    app.getResources().getDimension(R.dimen.text_shadow_dy),
                    app.getResources().getColor(R.color.shadow_color));
            infoText.setText(item.block.getInfoText());
            infoText.setShadowLayer(app.getResources().getDimension(R.dimen.text_shadow_radius),
                    app.getResources().getDimension(R.dimen.text_shadow_dx),
                    app.getResources().getDimension(R.dimen.text_shadow_dy),
                    app.getResources().getColor(R.color.shadow_color));

            // Only the block's first button text, index 0, is shown, and the whole button area
            // carries the block as its tag.
            buttonText.setText(item.block.getButtonText(0));
            buttonLayout.setOnClickListener(onPromoClick);
            buttonLayout.setTag(item.block);

            String label = app.getAccessibilityString("access_home_promo_button", "access_suffix_button").replace("#TITLE#", item.block.title);
            buttonLayout.setContentDescription(label);
        }
    }

    /**
     * Promo card with up to two buttons plus a tappable card area, all reporting to the same
     * listener with a button index.
     */
    public final static class PromoAudioViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public ImageView promoImage;
        public ImageView typeImage;
        public ImageView premiumImage;
        public TextView infoText;
        public LinearLayout button1Layout;
        public TextView button1Text;
        public LinearLayout button2Layout;
        public TextView button2Text;
        public FrameLayout buttonLayout;

        public PromoAudioViewHolder(final View v) {
            super(v);

            CardView row = (CardView)v;
            promoImage = (ImageView)v.findViewById(R.id.imgPromo);
            typeImage = (ImageView)v.findViewById(R.id.imgType);
            premiumImage = (ImageView)v.findViewById(R.id.imgPremium);
            titleText = (TextView)v.findViewById(R.id.txtTitle);
            infoText = (TextView)v.findViewById(R.id.txtInfo);
            button1Layout = (LinearLayout)v.findViewById(R.id.lytButton1);
            button1Text = (TextView)v.findViewById(R.id.txtButton1);
            button2Layout = (LinearLayout)v.findViewById(R.id.lytButton2);
            button2Text = (TextView)v.findViewById(R.id.txtButton2);
            buttonLayout = (FrameLayout)v.findViewById(R.id.lytButton);
        }

        public void bind(PageItem item, View.OnClickListener onPromoAudioClick, ListenMainApplication app) {
            String imageUrl = item.block.getImageUrl();
            if (imageUrl != null) {
                Glide.with(app).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(promoImage);
            } else {
                Glide.with(app).clear(promoImage);
            }

            typeImage.setImageResource(item.block.getTypeImageResId());
            premiumImage.setVisibility((item.block.isPremiumOnly ? View.VISIBLE : View.GONE));
            titleText.setText(item.block.title);
            titleText.setShadowLayer(app.getResources().getDimension(R.dimen.text_shadow_radius),
                    app.getResources().getDimension(R.dimen.text_shadow_dx),
                    app.getResources().getDimension(R.dimen.text_shadow_dy),
                    app.getResources().getColor(R.color.shadow_color));
            infoText.setText(item.block.getInfoText());
            infoText.setShadowLayer(app.getResources().getDimension(R.dimen.text_shadow_radius),
                    app.getResources().getDimension(R.dimen.text_shadow_dx),
                    app.getResources().getDimension(R.dimen.text_shadow_dy),
                    app.getResources().getColor(R.color.shadow_color));

            // reset buttons
            button1Text.setText(item.block.getButtonText(0));
            // Two keyed tags tell the shared listener which block and which button: the
            // block_button_1 key holds the block and block_button_2 the index, 0 here.
            button1Layout.setOnClickListener(onPromoAudioClick);
            button1Layout.setTag(R.string.block_button_1, item.block);
            button1Layout.setTag(R.string.block_button_2, 0);
            button1Layout.setHapticFeedbackEnabled(false);


            String button2Title = item.block.getButtonText(1);
            // The second button appears only when the app enables secondary buttons and the block
            // has a second button title.
            boolean shouldShow = app.isSecondaryButtonEnabled() && (button2Title != null);
            if (shouldShow) {
                // Titles longer than 16 characters are cut to their first 15 plus "...": a
                // 20-character title becomes 18 characters, while one of exactly 16 is kept whole.
                if ((button2Title.length() > 16)) {
                    button2Title = button2Title.substring(0, 15) + "...";
                }
                button2Text.setText(button2Title);

                button2Layout.setOnClickListener(onPromoAudioClick);
                button2Layout.setTag(R.string.block_button_1, item.block);
                button2Layout.setTag(R.string.block_button_2, 1);
                // Haptic feedback is on only for the second button; the first button and the card
                // area switch it off.
                button2Layout.setHapticFeedbackEnabled(true);

                button2Layout.setVisibility(View.VISIBLE);
            }
            else {
                // Hiding it here also covers a recycled holder that showed a second button for an
                // earlier block.
                button2Layout.setVisibility(View.GONE);
            }
            // The card area acts like button 0, so tapping the card or the first button reaches
            // the listener with the same block and index.
            buttonLayout.setOnClickListener(onPromoAudioClick);
            buttonLayout.setTag(R.string.block_button_1, item.block);
            buttonLayout.setTag(R.string.block_button_2, 0);
            buttonLayout.setHapticFeedbackEnabled(false);

            String label = app.getAccessibilityString("access_home_promo_button", "access_suffix_button").replace("#TITLE#", item.block.title);
            buttonLayout.setContentDescription(label);
        }
    }

    /**
     * Paged horizontal carousel of highlighted promo items. The snap helper and spacing decoration
     * are attached once in the constructor, because each addItemDecoration call adds another
     * decoration and doing it in bind would stack them on every rebind.
     */
    public final static class PromoTopListViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView itemsList;
        public SpeedLinearLayoutManager layoutManager;
        public SpacingDecoration decoration;

        public PromoTopListViewHolder(final View v) {
            super(v);
            itemsList = (RecyclerView)v.findViewById(R.id.recItems);
            layoutManager = new SpeedLinearLayoutManager(v.getContext());
            layoutManager.setOrientation(0);
            final PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(itemsList);
            final int sidePadding = ((ListenMainApplication) MainApplication.instance).getSidePadding();
            final int color = ((ListenMainApplication) MainApplication.instance).getResources().getColor(R.color.white);
            // Spacing uses the app's side padding and white; the decoration's itemCount is updated
            // on each bind.
            decoration = new SpacingDecoration(sidePadding, color);
            itemsList.addItemDecoration(decoration);
        }

        public void bind(PageItem item, View.OnClickListener onPromoClick, RecyclerView.OnScrollListener scrollListener) {
            itemsList.setHasFixedSize(true);
            itemsList.setNestedScrollingEnabled(false);
            itemsList.setLayoutManager(layoutManager);
            // setOnScrollListener replaces rather than adds a listener, so repeated binds leave
            // exactly one listener on the list.
            itemsList.setOnScrollListener(scrollListener);

            // The decoration is told the new item count before the adapter swap so its spacing
            // matches the new list.
            decoration.itemCount = item.highlightedItems.size();

            // firstVisible is read from the holder's own layout manager before the new adapter
            // replaces the old one, and is scrolled back to after the swap.
            int firstVisible = (layoutManager != null) ? layoutManager.findFirstVisibleItemPosition() : 0;

            // A new PromoAdapter is set on every bind, and scrolling back to the saved position
            // keeps the carousel on the same page: a carousel showing page 2 is still on page 2
            // after a rebind rather than back at the start.
            PromoAdapter itemsAdapter = new PromoAdapter(item.highlightedItems);
            itemsAdapter.clickListener = onPromoClick;
            itemsList.setAdapter(itemsAdapter);
            itemsList.scrollToPosition(firstVisible);
        }
    }

    /**
     * Horizontal list of highlighted shows; unlike the promo carousel it has no snap helper or
     * decoration and restores no scroll position when rebound.
     */
    public final static class ShowListViewHolder  extends RecyclerView.ViewHolder {

        public RecyclerView itemsList;
        public SpeedLinearLayoutManager layoutManager;

        public ShowListViewHolder(final View v) {
            super(v);
            itemsList = (RecyclerView)v.findViewById(R.id.recItems);
            layoutManager = new SpeedLinearLayoutManager(v.getContext());
            layoutManager.setOrientation(0);
        }

        public void bind(PageItem item, View.OnClickListener onShowClick, RecyclerView.OnScrollListener scrollListener) {
            itemsList.setHasFixedSize(true);
            itemsList.setNestedScrollingEnabled(false);
            itemsList.setLayoutManager(layoutManager);
            itemsList.setOnScrollListener(scrollListener);

            HighlightedAdapter itemsAdapter = new HighlightedAdapter(item.highlightedItems);
            itemsAdapter.onShowClick = onShowClick;
            itemsList.setAdapter(itemsAdapter);
        }
    }

    /**
     * Highlighted show card; the same image URL loads into both the foreground and the background
     * image.
     */
    public final static class PodcastViewHolder extends RecyclerView.ViewHolder {

        public ImageView showImage;
        public ImageView backgroundImage;
        public TextView titleText;
        public FrameLayout buttonLayout;

        public PodcastViewHolder(final View v) {
            super(v);

            // row_podcast has a CardView root (HomePageAdapter.PodcastHolder inflates it too).
            CardView row = (CardView)v;
            backgroundImage = (ImageView)v.findViewById(R.id.imgShowBack);
            showImage = (ImageView)v.findViewById(R.id.imgShow);
            titleText = (TextView)v.findViewById(R.id.txtTitle);
            buttonLayout = (FrameLayout)v.findViewById(R.id.lytButton);
        }

        public void bind(PageItem item, View.OnClickListener onShowClick, ListenMainApplication app) {
            final String imageUrl = item.show.getHighlightedImageUrl();
            if (imageUrl != null) {
                Glide.with(app).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(showImage);
                Glide.with(app).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(backgroundImage);
            } else {
                Glide.with(app).clear(showImage);
                Glide.with(app).clear(backgroundImage);
            }
            titleText.setText(item.show.getHighlightedTitle());
            buttonLayout.setOnClickListener(onShowClick);
            // The tag is the whole PageItem rather than the show, which differs from the promo
            // rows that tag the block.
            buttonLayout.setTag(item);
            // The show's title becomes the background image's transition name, so a shared-element
            // transition can find this view by that name.
            backgroundImage.setTransitionName(item.show.getTitle());

            String label = app.getAccessibilityString("access_shows_show_button", "access_suffix_button").replace("#SHOW#", item.show.getTitle());
            buttonLayout.setContentDescription(label);
        }
    }

    /**
     * Holds the ad container and the ad unit now loaded in it, which onBindViewHolder compares to
     * decide whether to reload.
     */
    public final class AdViewHolder extends RecyclerView.ViewHolder {

        public String adUnitId;
        public FrameLayout adContainer;

        public AdViewHolder(final View v) {
            super(v);
            adContainer = (FrameLayout)v;
        }

        /**
         * Each holder has its own listener, so a banner's callbacks show or hide only the
         * container that holds it; the remaining callbacks do nothing.
         */
        public AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.logVerbose("AD onAdLoaded()");
                adContainer.setVisibility(android.view.View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(final LoadAdError adError) {
                Logger.logVerbose("AD onAdFailedToLoad()");
                adContainer.setVisibility(android.view.View.GONE);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }
        };

    }

    /**
     * Featured video event row whose status, button label and date change over time. The adapter
     * creates and clears refreshHandler on attach and detach, bind sets event, and refresh reads
     * event, so bind must run before the first refresh.
     */
    public final static class VideoEventViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout headingLayout;

        public ImageView eventImage;
        public ImageView premiumImage;
        public TextView titleText;
        public TextView dateText;
        public LinearLayout streamStatusLayout;
        public TextView streamStatusText;
        public TextView buttonText;
        public LinearLayout liveLayout;
        public CardView buttonCard;
        public FrameLayout buttonLayout;

        public Handler refreshHandler = null;
        public VideoEventItem event = null;
        public ListenMainApplication app;

        public VideoEventViewHolder(final View v) {
            super(v);
            app = (ListenMainApplication) MainApplication.instance;

            headingLayout = (FrameLayout)v.findViewById(R.id.lytHeading);

            eventImage = (ImageView)v.findViewById(R.id.imgEvent);
            premiumImage = (ImageView)v.findViewById(R.id.imgPremium);
            titleText = (TextView)v.findViewById(R.id.txtEventTitle);
            dateText = (TextView)v.findViewById(R.id.txtEventDate);
            streamStatusLayout = (LinearLayout)v.findViewById(R.id.lytEventStreamStatus);
            streamStatusText = (TextView)v.findViewById(R.id.txtEventStreamStatus);
            buttonText = (TextView)v.findViewById(R.id.txtButton);
            liveLayout = (LinearLayout)v.findViewById(R.id.lytLive);
            buttonCard = (CardView)v.findViewById(R.id.carButton);
            buttonLayout = (FrameLayout)v.findViewById(R.id.lytButton);
        }

        /**
         * Runs refresh, which reposts this task while refreshHandler is set, so it repeats every
         * 10 seconds until the row is detached.
         */
        public Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        };

        /**
         * Sets image, premium badge and title, then stores the event before calling refresh so
         * refresh works on the new event rather than the previous one.
         */
        public void bind(PageItem item, View.OnClickListener onVideoClick) {
            VideoManager.getInstance().updateHeading(headingLayout, item.videoEventItem);

            Glide.with(app).load(item.videoEventItem.getImageHeroSmallUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(eventImage);
            premiumImage.setVisibility((item.videoEventItem.isPremiumOnly ? View.VISIBLE : View.GONE));
            titleText.setText(item.videoEventItem.getTitle());

            event = item.videoEventItem;
            refresh();
            buttonCard.setCardBackgroundColor(item.videoEventItem.getHighlightColor());

            buttonLayout.setOnClickListener(onVideoClick);
            buttonLayout.setTag(item.videoEventItem);
        }

        /**
         * Picks one of three states from event: post shows the on-demand label with date and live
         * badge hidden, live shows the live badge, and otherwise the start date is shown with the
         * view-event label. isPost is tested first, so an event reporting both post and live is
         * shown as post.
         */
        public final void refresh() {
            VideoManager.getInstance().updateHeading(headingLayout, event);
            VideoManager.getInstance().updateLiveStreamStatus(streamStatusLayout, streamStatusText, event);

            if (event.isPost()) {
                dateText.setVisibility(View.GONE);
                liveLayout.setVisibility(View.GONE);
                buttonText.setText(app.getLanguageString("video_watch_on_demand"));
            }
            else if (event.isLive()) {
                liveLayout.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.GONE);
                buttonText.setText(app.getLanguageString("video_watch_live"));
            }
            else {
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(event.getLiveStartAtDate());
                buttonText.setText(app.getLanguageString("video_view_event"));
                liveLayout.setVisibility(View.GONE);
            }
            // Removing before reposting keeps at most one pending task; refreshHandler is null
            // before attach and after detach, so a refresh called from bind at those times does
            // not start the loop.
            if (refreshHandler != null) {
                refreshHandler.removeCallbacks(refreshTask);
                refreshHandler.postDelayed(refreshTask, 10000);
            }
        }

    }
}
