/*
 * Builds the vertical home page list, turning each PageItem into one of twelve item types: three
 * title styles, a sign-in card, show and podcast cards, video event cards, and nested horizontal
 * lists. Rows are created from the type value that getItemViewType reports and filled in
 * onBindViewHolder. Each bind of a nested list gives it a fresh HighlightedAdapter or
 * VideoEventAdapter2 wired to this adapter's click listeners. The horizontal position of
 * highlighted lists lives in the static sScrollOffset: ScrollTracker sums it as the user scrolls
 * and ScrollOffsetRestorer replays it on rebinding, while the very first bind instead plays a
 * scroll from item 1 back to item 0 through ScrollToStartTask. Video event cards get a refresh
 * timer when attached to the window and lose it when detached.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.video.VideoManager;
import com.bratebex.listen.view.SpeedLinearLayoutManager;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;


import java.util.ArrayList;

public final class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference: counts and binding always read the caller's current list, so edits to it
     * need a matching notify call.
     */
    public ArrayList<PageItem> mItems;

    /**
     * MainApplication.instance must be a ListenMainApplication, or this cast throws in the
     * constructor.
     */
    public ListenMainApplication app;

    /**
     * The three listeners are captured when a row is bound, so they must be assigned before the
     * list is shown; rows bound earlier keep whatever value was present then.
     */
    public View.OnClickListener onSignInClick;
    /**
     * Set on show and podcast cards here and also handed to every nested HighlightedAdapter this
     * adapter creates.
     */
    public View.OnClickListener onShowClick;
    public View.OnClickListener onVideoEventClick;

    /**
     * One tracker per adapter, installed on every highlighted list it binds; all of them still add
     * into the single static sScrollOffset.
     */
    public ScrollTracker mScrollTracker = new ScrollTracker();
    // Shared between all highlighted lists so the horizontal position survives rebinding
    public static boolean sInitialScrollPending = true;
    /**
     * Pixels scrolled to the right, summed by ScrollTracker and zeroed by ScrollOffsetRestorer
     * just before it replays them.
     */
    public static int sScrollOffset;

    public HomePageAdapter(ArrayList<PageItem> items) {
        mItems = items;

        app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The enum's numeric value is the view type that onCreateViewHolder matches against.
        return mItems.get(position).type.getValue();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        // The three title types share TitleViewHolder and differ only in layout padding; both
        // podcast types share row_podcast, and both highlighted list types share one list layout
        // and holder.
        if (viewType == PageItemType.TITLE.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_title, parent, false);
            return new TitleViewHolder(view);
        }
        else if (viewType == PageItemType.TITLE_LARGE.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_title_no_padding, parent, false);
            return new TitleViewHolder(view);
        }
        else if (viewType == PageItemType.TITLE_NO_PADDING.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_title_no_bottom_padding, parent, false);
            return new TitleViewHolder(view);
        }
        else if (viewType == PageItemType.SIGN_IN_BUTTON.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_sign_in, parent, false);
            return new SignInHolder(view);
        }
        else if (viewType == PageItemType.SHOW.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show, parent, false);
            return new ShowHolder(view);
        }
        else if (viewType == PageItemType.SHOW_HIGHLIGHTED.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_highlighted, parent, false);
            return new HighlightedShowHolder(view);
        }
        else if (viewType == PageItemType.SHOW_HIGHLIGHTED_LIST.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_highlighted_list, parent, false);
            return new HighlightedListHolder(view);
        }
        else if (viewType == PageItemType.PODCAST.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_podcast, parent, false);
            return new PodcastHolder(view);
        }
        else if (viewType == PageItemType.PODCAST_HIGHLIGHTED.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_podcast, parent, false);
            return new PodcastHolder(view);
        }
        else if (viewType == PageItemType.PODCAST_HIGHLIGHTED_LIST.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_highlighted_list, parent, false);
            return new HighlightedListHolder(view);
        }
        else if (viewType == PageItemType.VIDEO_EVENT.getValue()) {
            // Reuses the video event holder from HomeAdapter; the attach and detach hooks below
            // drive its refresh timer.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_video_featured_event, parent, false);
            return new HomeAdapter.VideoEventViewHolder(view);
        }
        else if (viewType == PageItemType.VIDEO_EVENT_LIST.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_event_list, parent, false);
            return new HorizontalListViewHolder(view);
        }

        // Only the types listed above get a holder, so the item list must hold no other types.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PageItem item = mItems.get(position);

        switch (item.type) {

            // All three title styles bind only the text; their layouts supply the different
            // padding.
            case TITLE:
            case TITLE_LARGE:
            case TITLE_NO_PADDING: {
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                String title = item.title;
                titleHolder.title.setText(title);
                break;
            }
            case SIGN_IN_BUTTON: {
                SignInHolder signInHolder = (SignInHolder) holder;
                String title = item.title;
                signInHolder.card.setCardBackgroundColor(app.getPrimaryColor());
                // The title is trimmed before display, so it must not be null for a sign-in item.
                signInHolder.titleView.setText(title.trim());
                signInHolder.titleView.setOnClickListener(onSignInClick);
                break;
            }
            case SHOW: {
                ShowHolder showHolder = (ShowHolder) holder;

                String url = item.show.getImageUrl();
                // A null URL clears both images, so a recycled holder drops the artwork of
                // whatever show it displayed before.
                if (url != null) {
                    GlideApp.with(app).load(url).transition(ImageOptions.defaultTransition()).into(showHolder.image);
                    GlideApp.with(app).load(url).transition(ImageOptions.defaultTransition()).into(showHolder.backgroundImage);
                } else {
                    GlideApp.with(app).clear(showHolder.image);
                    GlideApp.with(app).clear(showHolder.backgroundImage);
                }

                showHolder.titleView.setText(item.show.getTitle());
                // The shadow radius, offsets and colour come from resources and are reapplied on
                // every bind.
                showHolder.titleView.setShadowLayer(app.getResources().getDimension(R.dimen.text_shadow_radius), app.getResources().getDimension(R.dimen.text_shadow_dx), app.getResources().getDimension(R.dimen.text_shadow_dy), app.getResources().getColor(R.color.shadow_color));
                showHolder.button.setOnClickListener(onShowClick);
                // The tag carries the PageItem so the shared onShowClick listener can tell which
                // card was tapped.
                showHolder.button.setTag(item);
                showHolder.backgroundImage.setTransitionName(item.show.getTitle());

                // Regular show cards mark premium-only shows with one icon, whatever the user's
                // own status.
                showHolder.premiumIcon.setVisibility(item.show.isPremiumOnly ? View.VISIBLE : View.GONE);

                // String.replace swaps every #SHOW# in the accessibility template for the show
                // title.
                String contentDescription = app.getAccessibilityString("access_shows_show_button", "access_suffix_button").replace("#SHOW#", item.show.getTitle());
                showHolder.button.setContentDescription(contentDescription);
                break;
            }
            case SHOW_HIGHLIGHTED: {
                HighlightedShowHolder showHolder = (HighlightedShowHolder) holder;

                String url = item.show.getHighlightedImageUrl();
                if (url != null) {
                    GlideApp.with(app).load(url).transition(ImageOptions.defaultTransition()).into(showHolder.image);
                    GlideApp.with(app).load(url).transition(ImageOptions.defaultTransition()).into(showHolder.backgroundImage);
                } else {
                    GlideApp.with(app).clear(showHolder.image);
                    GlideApp.with(app).clear(showHolder.backgroundImage);
                }

                showHolder.titleView.setText(item.show.getTitle());
                showHolder.descriptionView.setText(item.show.getDescription());
                // Posted rather than run inline, so TitleLinesRunnable runs from the view's
                // message queue after this bind has returned.
                showHolder.titleView.post(new TitleLinesRunnable(showHolder));
                showHolder.button.setOnClickListener(onShowClick);
                showHolder.button.setTag(item);
                showHolder.backgroundImage.setTransitionName(item.show.getTitle());

                // The two premium icons exclude each other: a premium-only show seen by a
                // non-premium user shows the title icon, the same show seen by a premium user
                // shows the other icon, and non-premium shows show neither.
                showHolder.premiumTitleIcon.setVisibility(item.show.isPremiumOnly && !app.isPremium() ? View.VISIBLE : View.GONE);
                showHolder.premiumIcon.setVisibility(item.show.isPremiumOnly && app.isPremium() ? View.VISIBLE : View.GONE);

                String contentDescription = app.getAccessibilityString("access_shows_show_button", "access_suffix_button").replace("#SHOW#", item.show.getTitle());
                showHolder.button.setContentDescription(contentDescription);
                break;
            }
            case SHOW_HIGHLIGHTED_LIST:
            case PODCAST_HIGHLIGHTED_LIST: {
                HighlightedListHolder listViewHolder = (HighlightedListHolder) holder;
                // The nested list has a fixed size and opts out of nested scrolling, so horizontal
                // swipes stay inside it and do not drive the outer vertical list.
                listViewHolder.recyclerView.setHasFixedSize(true);
                listViewHolder.recyclerView.setNestedScrollingEnabled(false);
                // The holder owns one layout manager for its whole life, so every rebind hands the
                // same instance back.
                listViewHolder.recyclerView.setLayoutManager(listViewHolder.layoutManager);
                // setOnScrollListener holds a single listener, so rebinding replaces the tracker
                // rather than stacking copies of it.
                listViewHolder.recyclerView.setOnScrollListener(mScrollTracker);
                // A new adapter on every bind means the list is laid out again, which is why the
                // saved offset has to be reapplied below.
                HighlightedAdapter adapter = new HighlightedAdapter(item.highlightedItems);
                adapter.onShowClick = onShowClick;
                listViewHolder.recyclerView.setAdapter(adapter);
                // The flag is static and never set back to true in this code, so only the first
                // highlighted list bound by any HomePageAdapter plays the intro scroll; every
                // later bind restores the saved offset instead.
                if (sInitialScrollPending) {
                    sInitialScrollPending = false;
                    // Jumps to item 1 without animation; 1000 ms later ScrollToStartTask slides
                    // the list back to item 0.
                    listViewHolder.layoutManager.scrollToPosition(1);
                    listViewHolder.recyclerView.postDelayed(new ScrollToStartTask(listViewHolder), 1000);
                } else {
                    // Posted so the scroll runs after the list has laid out the new adapter's
                    // items.
                    listViewHolder.recyclerView.post(new ScrollOffsetRestorer(listViewHolder));
                }
                break;
            }
            // Both podcast types read the highlighted image and title, even for plain PODCAST
            // items.
            case PODCAST:
            case PODCAST_HIGHLIGHTED: {
                PodcastHolder showHolder = (PodcastHolder) holder;

                String url = item.show.getHighlightedImageUrl();
                if (url != null) {
                    GlideApp.with(app).load(url).transition(ImageOptions.defaultTransition()).into(showHolder.image);
                    GlideApp.with(app).load(url).transition(ImageOptions.defaultTransition()).into(showHolder.backgroundImage);
                } else {
                    GlideApp.with(app).clear(showHolder.image);
                    GlideApp.with(app).clear(showHolder.backgroundImage);
                }

                showHolder.titleView.setText(item.show.getHighlightedTitle());
                showHolder.button.setOnClickListener(onShowClick);
                showHolder.button.setTag(item);
                showHolder.backgroundImage.setTransitionName(item.show.getTitle());

                String contentDescription = app.getAccessibilityString("access_shows_show_button", "access_suffix_button").replace("#SHOW#", item.show.getTitle());
                showHolder.button.setContentDescription(contentDescription);
                break;
            }
            case VIDEO_EVENT_LIST: {
                HorizontalListViewHolder listViewHolder = (HorizontalListViewHolder) holder;
                listViewHolder.recyclerView.setHasFixedSize(true);
                listViewHolder.recyclerView.setNestedScrollingEnabled(false);
                listViewHolder.recyclerView.setLayoutManager(listViewHolder.layoutManager);
                // A fresh video event adapter is created per bind and carries onVideoEventClick to
                // each of its cards.
                VideoEventAdapter adapter = new VideoEventAdapter2(item.videoEventItems);
                adapter.clickListener = onVideoEventClick;
                listViewHolder.recyclerView.setAdapter(adapter);
                break;
            }
            case VIDEO_EVENT: {
                HomeAdapter.VideoEventViewHolder cardViewHolder = (HomeAdapter.VideoEventViewHolder) holder;

                // VideoManager fills the heading area of the card for this event.
                VideoManager.getInstance().updateHeading(cardViewHolder.headingLayout, item.videoEventItem);

                GlideApp.with(app).load(item.videoEventItem.getImageHeroSmallUrl()).transition(ImageOptions.defaultTransition()).into(cardViewHolder.eventImage);
                cardViewHolder.premiumImage.setVisibility(item.videoEventItem.isPremiumOnly ? View.VISIBLE : View.GONE);
                cardViewHolder.titleText.setText(item.videoEventItem.getTitle());
                // The event is stored on the holder before refresh() is called, so the refresh
                // works on this row's event.
                cardViewHolder.event = item.videoEventItem;
                cardViewHolder.refresh();

                // The button card takes the event's highlight colour, and the tag carries the
                // event so the click listener knows which one was pressed.
                cardViewHolder.buttonCard.setCardBackgroundColor(item.videoEventItem.getHighlightColor());
                cardViewHolder.buttonLayout.setOnClickListener(onVideoEventClick);
                cardViewHolder.buttonLayout.setTag(item.videoEventItem);
                break;
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

        // Each time a video card is attached, it gets a new Handler on the calling thread with
        // refreshTask scheduled 10000 ms out, plus one immediate refresh.
        if (holder instanceof HomeAdapter.VideoEventViewHolder) {
            HomeAdapter.VideoEventViewHolder viewHolder = (HomeAdapter.VideoEventViewHolder) holder;
            viewHolder.refreshHandler = new Handler();
            viewHolder.refreshHandler.postDelayed(viewHolder.refreshTask, 10000L);
            viewHolder.refresh();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

        // Cancels the pending refresh so it cannot run for a card that is off screen. This depends
        // on the attach hook having run first for the same holder; otherwise refreshHandler is
        // still null.
        if (holder instanceof HomeAdapter.VideoEventViewHolder) {
            HomeAdapter.VideoEventViewHolder viewHolder = (HomeAdapter.VideoEventViewHolder) holder;
            viewHolder.refreshHandler.removeCallbacks(viewHolder.refreshTask);
            viewHolder.refreshHandler = null;
        }
    }

    /**
     * The root view itself is the CardView whose background takes the app's primary colour.
     */
    public static final class SignInHolder extends RecyclerView.ViewHolder {

        public CardView card;
        public FrameLayout button;
        public TextView titleView;

        public SignInHolder(View v) {
            super(v);

            card = (CardView) v;
            titleView = v.findViewById(R.id.txtTitle);
            button = v.findViewById(R.id.lytButton);
        }
    }

    /**
     * Wraps row_show; the root must be a CardView for the constructor's cast to succeed.
     */
    public static final class ShowHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView backgroundImage;
        public TextView titleView;
        public FrameLayout button;
        public ImageView premiumIcon;

        public ShowHolder(View v) {
            super(v);

            CardView card = (CardView) v;
            backgroundImage = v.findViewById(R.id.imgShowBack);
            image = v.findViewById(R.id.imgShow);
            premiumIcon = v.findViewById(R.id.imgPremium);
            titleView = v.findViewById(R.id.txtTitle);
            button = v.findViewById(R.id.lytButton);
        }
    }

    /**
     * Wraps the large highlighted layout, which must contain both premium icons as well as title
     * and description views.
     */
    public static final class HighlightedShowHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView backgroundImage;
        public TextView titleView;
        public TextView descriptionView;
        public FrameLayout button;
        public View root;
        public ImageView premiumIcon;
        public ImageView premiumTitleIcon;

        public HighlightedShowHolder(View v) {
            super(v);

            root = v;
            backgroundImage = v.findViewById(R.id.imgShowBack);
            image = v.findViewById(R.id.imgShow);

            premiumIcon = v.findViewById(R.id.imgPremium);
            premiumTitleIcon = v.findViewById(R.id.imgPremiumTitle);

            titleView = v.findViewById(R.id.txtTitle);
            descriptionView = v.findViewById(R.id.txtDescription);
            button = v.findViewById(R.id.lytButton);
        }
    }

    /**
     * The horizontal layout manager is created once per holder, so the list keeps it across every
     * rebind.
     */
    public static final class HighlightedListHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public SpeedLinearLayoutManager layoutManager;

        public HighlightedListHolder(View v) {
            super(v);

            recyclerView = v.findViewById(R.id.recItems);
            ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
            layoutManager = new SpeedLinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
    }

    /**
     * Shared by both podcast types; row_podcast's root must be a CardView for the constructor's
     * cast to succeed.
     */
    public static final class PodcastHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView backgroundImage;
        public TextView titleView;
        public FrameLayout button;

        public PodcastHolder(View v) {
            super(v);

            CardView card = (CardView) v;
            backgroundImage = v.findViewById(R.id.imgShowBack);
            image = v.findViewById(R.id.imgShow);
            titleView = v.findViewById(R.id.txtTitle);
            button = v.findViewById(R.id.lytButton);
        }
    }

    /**
     * The listener adds into the static sScrollOffset, so every highlighted list of every adapter
     * feeds one shared value.
     */
    public static final class ScrollTracker extends RecyclerView.OnScrollListener {

        // Accumulates the horizontal offset, never below zero
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // dx is positive when scrolling right; for example, an offset of 120 followed by dx of
            // -300 would give -180, which is clamped back to 0.
            sScrollOffset += dx;
            if (sScrollOffset < 0) {
                sScrollOffset = 0;
            }
        }
    }
}
