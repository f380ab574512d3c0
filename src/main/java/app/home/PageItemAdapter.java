/*
 * Displays one show's page as a mixed RecyclerView list. The rows are a header image, a
 * description with share and subscribe controls, titles, dividers, sign-in and load-more buttons,
 * a horizontal seasons strip and episode ("audible") rows. getItemViewType returns each PageItem's
 * type value, onCreateViewHolder maps that value to a layout and holder, and onBindViewHolder
 * fills the holder from the same item. Click handling comes from the public listener fields, which
 * are read at bind time. Views carry the show or an on-demand item in their tag, so one shared
 * listener can tell which row was tapped. Audible rows run a one-second refresh loop on a Handler
 * that starts when the row is attached and stops when it is detached.
 */
package app.home;

import instrument.util.GlideApp;
import instrument.options.ImageOptions;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import app.listen.api.PlaybackProgressUpdater;
import app.lifecycle.Logger;

import java.util.ArrayList;

public final class PageItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Stored by reference from the constructor and read at each position. Edits to this list appear
   * only after the caller notifies the adapter.
   */
  public ArrayList<PageItem> items = null;
  /**
   * Replaced with a new manager every time a seasons tab row binds, so it holds the one from the
   * most recent bind.
   */
  public LinearLayoutManager seasonsLayoutManager = null;
  public ListenMainApplication application;
  /**
   * Copied into the new SeasonAdapter when the seasons tab binds. A change here shows only after
   * that row is bound again.
   */
  public int selectedSeasonIndex = 0;
  /**
   * When true, audible titles get an "N. " prefix, but only for episode numbers above zero.
   */
  public boolean showEpisodeNumbers = false;
  public View.OnClickListener signInClickListener = null;
  public View.OnClickListener loadMoreClickListener = null;
  /**
   * Shared by the play button and the premium badge of every audible row. Each view's tag holds
   * the row's on-demand item.
   */
  public View.OnClickListener audiblePlayClickListener = null;
  public View.OnClickListener audibleMenuClickListener = null;
  /**
   * Set on both the subscribe and the subscribed button, with the show as tag. The listener sees
   * which button was tapped through the view it receives.
   */
  public View.OnClickListener subscribeClickListener = null;
  /**
   * Handed to every SeasonAdapter created in setSeasonsTab.
   */
  public View.OnClickListener seasonClickListener = null;
  public View.OnClickListener shareClickListener = null;

  public PageItemAdapter(ArrayList<PageItem> items) {
    this.items = items;
    // The cast requires the running application object to be a ListenMainApplication; any other
    // type throws ClassCastException here.
    application = (ListenMainApplication) MainApplication.instance;
  }

  @Override
  public int getItemViewType(int position) {
    // The view type is the PageItemType's integer value, which onCreateViewHolder compares against
    // to choose a layout.
    return items.get(position).type.getValue();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    View view = null;
    // Some types share a holder class but use different layouts. TITLE and TITLE_NO_PADDING both
    // use TitleViewHolder, DIVIDER and LARGE_DIVIDER both use DividerViewHolder, and the two
    // button types both use ButtonViewHolder.
    if (viewType == PageItemType.IMAGE.getValue()) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_solmelix_image, parent, false);
      viewHolder = new ImageViewHolder(view);
    } else if (viewType == PageItemType.DESCRIPTION.getValue()) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_solmelix_description, parent, false);
      viewHolder = new DescriptionViewHolder(view);
    } else if (viewType == PageItemType.SIGN_IN_BUTTON.getValue()) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_solmelix_sign_in, parent, false);
      viewHolder = new ButtonViewHolder(view);
    } else if (viewType == PageItemType.SEASONS_TAB.getValue()) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_solmelix_season_tab, parent, false);
      viewHolder = new SeasonsTabViewHolder(view);
    } else if (viewType == PageItemType.AUDIBLE.getValue()) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_generic_audible, parent, false);
      viewHolder = new AudibleViewHolder(view);
    } else if (viewType == PageItemType.TITLE.getValue()) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_solmelix_title, parent, false);
      viewHolder = new TitleViewHolder(view);
    } else if (viewType == PageItemType.TITLE_NO_PADDING.getValue()) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_solmelix_title_no_padding, parent, false);
      viewHolder = new TitleViewHolder(view);
    } else if (viewType == PageItemType.DIVIDER.getValue()) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_padding_16dp, parent, false);
      viewHolder = new DividerViewHolder(view);
    } else if (viewType == PageItemType.LARGE_DIVIDER.getValue()) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_solmelix_divider, parent, false);
      viewHolder = new DividerViewHolder(view);
    } else if (viewType == PageItemType.LOAD_MORE_BUTTON.getValue()) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_solmelix_load_more, parent, false);
      viewHolder = new ButtonViewHolder(view);
    }
    return viewHolder;
  }

  @Override
  public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    // Order matters here. application and progressHandler must be set before refreshPlaybackState
    // runs, because it reads application and unconditionally uses progressHandler. The delayed
    // post is then removed and reposted by that call, so exactly one callback stays pending.
    if (holder instanceof AudibleViewHolder) {
      AudibleViewHolder ahvh = (AudibleViewHolder) holder;
      ahvh.application = (ListenMainApplication) MainApplication.instance;
      ahvh.progressHandler = new Handler();
      ahvh.progressHandler.postDelayed(ahvh.progressUpdater, 1000);
      // The tint is applied on each attach from the current primary colour, not once at creation.
      ahvh.progressBar.setProgressTintList(ColorStateList.valueOf(ahvh.application.getPrimaryColor()));
      ahvh.refreshPlaybackState();
    }
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    // Clearing application makes the refresh skip its UI work. Removing the callbacks ends the
    // loop. Once progressHandler is null, refreshPlaybackState must not run until the next attach.
    if (holder instanceof AudibleViewHolder) {
      AudibleViewHolder ahvh = (AudibleViewHolder) holder;
      ahvh.application = null;
      ahvh.progressHandler.removeCallbacks(ahvh.progressUpdater);
      ahvh.progressHandler = null;
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // DIVIDER and LARGE_DIVIDER have no case because their rows carry no data.
    PageItem item = items.get(position);
    switch (item.type) {
      case IMAGE:
        ImageViewHolder ihvh = (ImageViewHolder) holder;
        String imageUrl = item.show.getImageUrl();
        // Loads only URLs beginning with "http". For a null or other value no load starts and
        // showImage is left as it was.
        if (imageUrl != null && imageUrl.startsWith(
            "http")) GlideApp.with(application)
            .load(item.show.getImageUrl())
            .transition(ImageOptions.defaultTransition())
            .into(ihvh.showImage);
        ihvh.premiumBadge.setVisibility(item.show.isPremiumOnly ? View.VISIBLE : View.GONE);
        ihvh.showImage.setContentDescription(item.show.title);
        break;
      case DESCRIPTION:
        DescriptionViewHolder dvh = (DescriptionViewHolder) holder;
        dvh.shareButton.setOnClickListener(shareClickListener);
        dvh.shareButton.setContentDescription(
            application.getAccessibilityString("access_share", "access_suffix_button"));
        // When subscriptions are disabled the whole container is hidden, so neither button is
        // configured.
        if (application.isSubscriptionEnabled()) {
          dvh.subscriptionContainer.setVisibility(View.VISIBLE);
          dvh.subscribeText.setText(application.getLanguageString("show_subscribe"));
          dvh.subscribedText.setText(application.getLanguageString("show_subscribed"));
          // Exactly one of the two buttons is visible, chosen by whether the show is subscribed.
          // Each carries the same listener and the show as its tag.
          if (SubscriptionsManager.getInstance().hasSubscription(item.show)) {
            dvh.subscribedButton.setOnClickListener(subscribeClickListener);
            dvh.subscribedButton.setVisibility(View.VISIBLE);
            dvh.subscribedButton.setTag(item.show);
            dvh.subscribedButton.setContentDescription(
                application.getAccessibilityString("access_unsubscribe_button", "access_suffix_button"));
            dvh.subscribeButton.setVisibility(View.GONE);
          } else {
            dvh.subscribeButton.setOnClickListener(subscribeClickListener);
            dvh.subscribeButton.setVisibility(View.VISIBLE);
            dvh.subscribeButton.setTag(item.show);
            // SRC_IN keeps the background drawable's shape and alpha but replaces its colour with
            // the primary colour.
            dvh.subscribeButton.getBackground()
                .setColorFilter(application.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
            dvh.subscribeButton.setContentDescription(
                application.getAccessibilityString("access_subscribe_button", "access_suffix_button"));
            dvh.subscribedButton.setVisibility(View.GONE);
          }
        } else {
          dvh.subscriptionContainer.setVisibility(View.GONE);
        }
        dvh.descriptionText.setText(item.show.getDescription());
        break;
      case SIGN_IN_BUTTON:
      case LOAD_MORE_BUTTON:
        ButtonViewHolder bvh = (ButtonViewHolder) holder;
        String buttonTitle = item.title;
        bvh.buttonCard.setCardBackgroundColor(application.getPrimaryColor());
        // The title is trimmed, so it must not be null. Sign-in and load-more rows differ only in
        // which listener is attached.
        bvh.buttonText.setText(buttonTitle.trim());
        bvh.buttonText.setOnClickListener(
            (item.type == PageItemType.SIGN_IN_BUTTON) ? signInClickListener
                : loadMoreClickListener);
        break;
      case SEASONS_TAB:
        SeasonsTabViewHolder stvh = (SeasonsTabViewHolder) holder;
        setSeasonsTab(stvh, item.seasonNumbers);
        break;
      case TITLE:
      case TITLE_NO_PADDING:
        TitleViewHolder tvh = (TitleViewHolder) holder;
        String title = item.title;
        tvh.titleText.setText(title.trim());
        break;
      case AUDIBLE:
        AudibleViewHolder ahvh = (AudibleViewHolder) holder;
        ahvh.audible = item.audible;
        // This adapter never shows episode artwork in audible rows.
        ahvh.audibleImage.setVisibility(View.GONE);
        // Example: with showEpisodeNumbers true, episode number 3 and title " Intro ", the text is
        // "3. Intro". With number 0 the text is just "Intro".
        if (showEpisodeNumbers && item.audible.podcastEpisode.podcastEpisodeNumber > 0) {
          ahvh.titleText.setText(item.audible.podcastEpisode.podcastEpisodeNumber + ". " + item.audible.title.trim());
        } else {
          ahvh.titleText.setText(item.audible.title.trim());
        }
        ahvh.playButton.setTag(item.audible.toAudibleOnDemandItem());
        ahvh.playButton.setOnClickListener(audiblePlayClickListener);
        Logger.logVerbose("STATE " + item.audible.title + ": " + application.isCurrentlyPlaying(item.audible));
        // Playback controls show when the user is premium or the item is not premium-only.
        // Otherwise only the badge shows. This repeats refreshPlaybackState so the row is right
        // immediately instead of after up to one second.
        if (application.isPremium() || !item.audible.isPremiumOnly) {
          ahvh.playButton.setVisibility(View.VISIBLE);
          ahvh.playBackground.setVisibility(View.VISIBLE);
          ahvh.premiumBadge.setVisibility(View.GONE);
          if (application.isCurrentlyPlaying(item.audible)) {
            ahvh.playButton.setImageResource(R.drawable.pause_small);
          } else {
            ahvh.playButton.setImageResource(R.drawable.play_small);
          }
        } else {
          ahvh.playButton.setVisibility(View.GONE);
          ahvh.playBackground.setVisibility(View.GONE);
          ahvh.premiumBadge.setVisibility(View.VISIBLE);
        }
        ahvh.premiumBadge.setTag(item.audible.toAudibleOnDemandItem());
        // The badge gets the play listener and the same kind of tag, so a tap on it reaches the
        // same handler as the play button.
        ahvh.premiumBadge.setOnClickListener(audiblePlayClickListener);
        PlaybackProgressUpdater.updateProgress(ahvh.infoText, ahvh.progressBar,
            item.audible.toAudibleOnDemandItem());
        ahvh.menuButton.setOnClickListener(audibleMenuClickListener);
        ahvh.menuButton.setTag(item.audible.toAudibleOnDemandItem());
        // "#TITLE#" in the localized template is replaced with the episode title.
        ahvh.menuButton.setContentDescription(application.getAccessibilityString("access_solmelix_audible_button", "access_suffix_button").replace("#TITLE#", item.audible.title));
        // These spoken descriptions follow the playing state at bind time. refreshPlaybackState
        // changes the icon but not these descriptions.
        if (application.isCurrentlyPlaying(item.audible)) {
          ahvh.playButton.setContentDescription(application.getLanguageString("access_solmelix_pause_button").replace("#TITLE#", item.audible.title));
          ahvh.premiumBadge.setContentDescription(application.getLanguageString("access_solmelix_pause_button").replace("#TITLE#", item.audible.title));
        } else {
          ahvh.playButton.setContentDescription(application.getLanguageString("access_solmelix_play_button").replace("#TITLE#", item.audible.title));
          ahvh.premiumBadge.setContentDescription(application.getLanguageString("access_solmelix_play_button").replace("#TITLE#", item.audible.title));
        }
        break;
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Every bind builds a new layout manager and a new SeasonAdapter, so the strip always reflects
   * the current seasonNumbers and selectedSeasonIndex.
   */
  private void setSeasonsTab(SeasonsTabViewHolder stvh, ArrayList<Integer> seasonNumbers) {
    Logger.logVerbose( "AUD setSeasonsTab()");
    stvh.seasonsList.setHasFixedSize(false);
    // Nested scrolling is switched off on the inner strip.
    stvh.seasonsList.setNestedScrollingEnabled(false);
    seasonsLayoutManager = new LinearLayoutManager(stvh.itemView.getContext(), LinearLayoutManager.VERTICAL, false);
    // Created vertical, then switched, so the strip lays out horizontally.
    seasonsLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
    stvh.seasonsList.setLayoutManager(seasonsLayoutManager);
    SeasonAdapter adapter = new SeasonAdapter(seasonNumbers, seasonClickListener);
    // Set before the adapter is attached, so the first layout already shows the selection.
    adapter.selectedSeason = selectedSeasonIndex;
    stvh.seasonsList.setAdapter(adapter);
  }

  public static final class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView showImage = null;
    public ImageView premiumBadge = null;

    public ImageViewHolder(@NonNull View view) {
      super(view);
      showImage = view.findViewById(R.id.imgShow);
      premiumBadge = view.findViewById(R.id.imgPremium);
    }
  }

  public static final class DescriptionViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout shareButton = null;
    public FrameLayout subscriptionContainer = null;
    public RelativeLayout subscribeButton = null;
    public RelativeLayout subscribedButton = null;
    public TextView subscribeText = null;
    public TextView subscribedText = null;
    public TextView descriptionText = null;

    public DescriptionViewHolder(@NonNull View view) {
      super(view);
      shareButton = view.findViewById(R.id.btnShare);
      subscriptionContainer = view.findViewById(R.id.lytSubscription);
      subscribeButton = view.findViewById(R.id.btnSubscribe);
      subscribedButton = view.findViewById(R.id.btnSubscribed);
      subscribeText = view.findViewById(R.id.txtSubscribe);
      subscribedText = view.findViewById(R.id.txtSubscribed);
      descriptionText = view.findViewById(R.id.txtShowDescription);
    }
  }

  public static final class ButtonViewHolder extends RecyclerView.ViewHolder {
    public CardView buttonCard = null;
    public TextView buttonText = null;
    public FrameLayout buttonContainer = null;

    public ButtonViewHolder(@NonNull View view) {
      super(view);
      // The root view of both the sign-in and the load-more layout must be a CardView, or this
      // cast throws.
      buttonCard = (CardView) view;
      buttonText = view.findViewById(R.id.txtTitle);
      buttonContainer = view.findViewById(R.id.lytButton);
    }
  }

  public static final class SeasonsTabViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView seasonsList = null;

    public SeasonsTabViewHolder(@NonNull View view) {
      super(view);
      seasonsList = view.findViewById(R.id.recSeasons);
    }
  }

  /**
   * Serves both title layouts, so each must contain a txtTitle view.
   */
  public static final class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText = null;

    public TitleViewHolder(@NonNull View view) {
      super(view);
      titleText = view.findViewById(R.id.txtTitle);
    }
  }

  public static final class DividerViewHolder extends RecyclerView.ViewHolder {
    public DividerViewHolder(@NonNull View view) {
      super(view);
    }
  }

  /**
   * application and progressHandler are non-null only between attach and detach. audible is set on
   * bind.
   */
  public static final class AudibleViewHolder extends RecyclerView.ViewHolder {
    public ListenMainApplication application = null;
    public AudibleItem audible = null;
    public Handler progressHandler = null;
    public Runnable progressUpdater = new Runnable() {
      @Override
      public void run() {
        refreshPlaybackState();
      }
    };

    public ImageView audibleImage = null;
    public View playBackground = null;
    public ImageView playButton = null;
    public ImageView premiumBadge = null;
    public TextView titleText = null;
    public TextView infoText = null;
    public ProgressBar progressBar = null;
    public FrameLayout menuButton = null;

    public AudibleViewHolder(@NonNull View view) {
      super(view);

      RelativeLayout row = (RelativeLayout) view;
      audibleImage = view.findViewById(R.id.imgAudible);
      playBackground = view.findViewById(R.id.imgPlayBackground);
      playButton = view.findViewById(R.id.imgPlay);
      premiumBadge = view.findViewById(R.id.imgPremium);
      titleText = view.findViewById(R.id.txtTitle);
      TextView showText = view.findViewById(R.id.txtShow);
      infoText = view.findViewById(R.id.txtInfo);
      progressBar = view.findViewById(R.id.prgListen);
      menuButton = view.findViewById(R.id.lytButton);
    }

    // Updates play state and progress, then reschedules itself every second
    public void refreshPlaybackState() {
      // Skips UI work while detached (application null) or before the first bind (audible null).
      // Rescheduling still happens, so progressHandler must be set.
      if (application != null && audible != null) {
        if (application.isPremium() || !audible.isPremiumOnly) {
          playButton.setVisibility(View.VISIBLE);
          playBackground.setVisibility(View.VISIBLE);
          premiumBadge.setVisibility(View.GONE);
          if (application.isCurrentlyPlaying(audible)) {
            playButton.setImageResource(R.drawable.pause_small);
          } else {
            playButton.setImageResource(R.drawable.play_small);
          }
        } else {
          playButton.setVisibility(View.GONE);
          playBackground.setVisibility(View.GONE);
          premiumBadge.setVisibility(View.VISIBLE);
        }
        PlaybackProgressUpdater.updateProgress(infoText, progressBar,
            audible.toAudibleOnDemandItem());
      }
      // Removing before posting keeps at most one pending callback per holder. For example, the
      // post made during attach is replaced here rather than doubled.
      progressHandler.removeCallbacks(progressUpdater);
      progressHandler.postDelayed(progressUpdater, 1000);
    }
  }
}
