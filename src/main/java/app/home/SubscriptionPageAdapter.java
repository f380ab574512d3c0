/*
 * Shows the subscriptions page as a RecyclerView list fed by ListAdapter. New PageItem lists are
 * compared against the old ones through PageItemDiffCallback. Rows are episodes with artwork, a
 * horizontal strip of subscribed shows, and dividers. The strip has two variants that differ only
 * in their inner adapter. Each strip re-reads the subscribed shows from SubscriptionsManager on
 * bind, sorts them by newest activity and submits them to its inner adapter. Episode rows run a
 * one-second refresh loop that starts on attach and stops on detach.
 */
package app.home;

import instrument.util.GlideApp;
import instrument.options.ImageOptions;
import instrument.transform.TransformPair;
import instrument.bitmap.CenterCropTransform;
import instrument.bitmap.RoundedCornersTransform;

import android.content.res.ColorStateList;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.Sort;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import app.listen.api.PageItemDiffCallback;
import app.listen.api.PlaybackProgressUpdater;

import java.util.Collections;
import java.util.List;

/**
 * Items come only through ListAdapter's submitList, so getItem is the way to read them.
 */
public final class SubscriptionPageAdapter extends ListAdapter<PageItem, RecyclerView.ViewHolder> {
  public ListenMainApplication application;
  public View.OnClickListener audiblePlayClickListener = null;
  public View.OnClickListener audibleMenuClickListener = null;
  public View.OnClickListener showAllClickListener = null;

  public SubscriptionPageAdapter() {
      // The diff callback lets submitList work out inserted, removed and changed rows instead of
      // rebinding everything.
      super(new PageItemDiffCallback());
      application = (ListenMainApplication) MainApplication.instance;
  }

  @Override
  public int getItemViewType(int position) {
    return getItem(position).type.getValue();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    View view = null;
    // SUBSCRIPTION_FILTER and SUBSCRIPTION_SELECTION inflate the same layout but get different
    // holders, and so different inner adapters.
    if (viewType == PageItemType.AUDIBLE.getValue()) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_generic_audible, parent, false);
      viewHolder = new SubscriptionAudibleViewHolder(view);
    } else if (viewType == PageItemType.SUBSCRIPTION_FILTER.getValue()) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subscription_filter, parent, false);
      viewHolder = new SubscriptionFilterViewHolder(view);
    } else if (viewType == PageItemType.SUBSCRIPTION_SELECTION.getValue()) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subscription_filter, parent, false);
      viewHolder = new SubscriptionSelectionViewHolder(view);
    } else if (viewType == PageItemType.DIVIDER.getValue()) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_solmelix_divider, parent, false);
      viewHolder = new DividerViewHolder(view);
    }
    return viewHolder;
  }

  @Override
  public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    // application and progressHandler must be assigned before refreshPlaybackState, which uses
    // both. The initial delayed post is replaced by that call.
    if (holder instanceof SubscriptionAudibleViewHolder) {
      SubscriptionAudibleViewHolder ahvh = (SubscriptionAudibleViewHolder) holder;
      ahvh.application = (ListenMainApplication) MainApplication.instance;
      ahvh.progressHandler = new Handler();
      ahvh.progressHandler.postDelayed(ahvh.progressUpdater, 1000);
      ahvh.progressBar.setProgressTintList(ColorStateList.valueOf(ahvh.application.getPrimaryColor()));
      ahvh.refreshPlaybackState();
    } else if (holder instanceof SubscriptionFilterViewHolder) {
    }
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    // Clearing application stops UI updates, and removing the callbacks ends the loop until the
    // next attach.
    if (holder instanceof SubscriptionAudibleViewHolder) {
      SubscriptionAudibleViewHolder ahvh = (SubscriptionAudibleViewHolder) holder;
      ahvh.application = null;
      ahvh.progressHandler.removeCallbacks(ahvh.progressUpdater);
      ahvh.progressHandler = null;
    } else if (holder instanceof SubscriptionFilterViewHolder) {
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    PageItem item = getItem(position);
    switch (item.type) {
      case AUDIBLE:
        SubscriptionAudibleViewHolder ahvh = (SubscriptionAudibleViewHolder) holder;
        ahvh.audible = item.audible;
        // Unlike PageItemAdapter, the artwork URL is loaded without a prefix check. The image goes
        // through the paired center-crop and rounded-corner transforms.
        GlideApp.with(application)
            .load(item.audible.getImageUrl())
            .transform(new TransformPair<>(
                new CenterCropTransform(),
                new RoundedCornersTransform()))
            .transition(ImageOptions.defaultTransition())
            .into(ahvh.audibleImage);
        ahvh.titleText.setText(item.audible.title.trim());
        ahvh.playButton.setTag(item.audible.toAudibleOnDemandItem());
        ahvh.playButton.setOnClickListener(audiblePlayClickListener);
        // Play controls show for premium users or for items that are not premium-only. Otherwise
        // only the premium badge shows.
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
        // The badge shares the play listener and carries the same kind of on-demand item tag.
        ahvh.premiumBadge.setTag(item.audible.toAudibleOnDemandItem());
        ahvh.premiumBadge.setOnClickListener(audiblePlayClickListener);
        PlaybackProgressUpdater.updateProgress(ahvh.infoText, ahvh.progressBar,
            item.audible.toAudibleOnDemandItem());
        ahvh.menuButton.setOnClickListener(audibleMenuClickListener);
        ahvh.menuButton.setTag(item.audible.toAudibleOnDemandItem());
        ahvh.menuButton.setContentDescription(application.getAccessibilityString("access_solmelix_audible_button", "access_suffix_button").replace("#TITLE#", item.audible.title));
        // Only the play button's spoken description is set from the playing state. The premium
        // badge gets none in this adapter.
        if (application.isCurrentlyPlaying(item.audible)) {
          ahvh.playButton.setContentDescription(application.getLanguageString("access_solmelix_pause_button").replace("#TITLE#", item.audible.title));
        } else {
          ahvh.playButton.setContentDescription(application.getLanguageString("access_solmelix_play_button").replace("#TITLE#", item.audible.title));
        }
        break;
      case SUBSCRIPTION_FILTER:
        SubscriptionFilterViewHolder sfvh = (SubscriptionFilterViewHolder) holder;
        sfvh.showAllButton.setText(application.getLanguageString("show_subscriptions_all"));
        sfvh.showAllButton.setTextColor(application.getPrimaryColor());
        sfvh.showAllButton.setOnClickListener(showAllClickListener);
        sfvh.showAllButton.setContentDescription(application.getAccessibilityString("access_subscriptions_all_button", "access_suffix_button"));
        // Fetched fresh on every bind, so the strip follows subscription changes whenever this row
        // is rebound.
        List subscribedShows = SubscriptionsManager.getInstance().getSubscribedShows(false);
        // Sorted in place with the NEW_ACTIVITY comparator before being handed to the inner
        // adapter.
        Collections.sort(subscribedShows, Sort.NEW_ACTIVITY.getComparator());
        sfvh.adapter.submitList(subscribedShows);
        break;
      case SUBSCRIPTION_SELECTION:
        SubscriptionSelectionViewHolder ssvh = (SubscriptionSelectionViewHolder)holder;
        ssvh.showAllButton.setText(application.getLanguageString("show_subscriptions_all"));
        ssvh.showAllButton.setTextColor(application.getPrimaryColor());
        ssvh.showAllButton.setOnClickListener(showAllClickListener);
        ssvh.showAllButton.setContentDescription(application.getAccessibilityString("access_subscriptions_all_button", "access_suffix_button"));
        // Same fetch and sort as the filter row, submitted to the selection row's own inner
        // adapter.
        List subscribedShows2 = SubscriptionsManager.getInstance().getSubscribedShows(false);
        Collections.sort(subscribedShows2, Sort.NEW_ACTIVITY.getComparator());
        ssvh.adapter.submitList(subscribedShows2);
        break;
    }
  }
  
  /**
   * The inner list and its adapter are created once per holder and reused on every bind. Only the
   * submitted list changes.
   */
  public static final class SubscriptionFilterViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView itemsList = null;
    public TextView showAllButton = null;
    public ShowFilterAdapter adapter = null;
    public LinearLayoutManager layoutManager = null;

    public SubscriptionFilterViewHolder(@NonNull View view) {
      super(view);
      itemsList = view.findViewById(R.id.recItems);
      showAllButton = view.findViewById(R.id.btnAll);
      ListenMainApplication application = (ListenMainApplication) MainApplication.instance;
      // Created vertical, then switched, so the shows strip scrolls horizontally.
      layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
      layoutManager.setOrientation(RecyclerView.HORIZONTAL);
      this.adapter = new ShowFilterAdapter();
      itemsList.setHasFixedSize(false);
      itemsList.setLayoutManager(layoutManager);
      itemsList.setAdapter(this.adapter);
    }
  }

  /**
   * Identical to the filter holder except that its inner adapter is a SubscriptionFilterAdapter.
   */
  public static final class SubscriptionSelectionViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView itemsList = null;
    public TextView showAllButton = null;
    public SubscriptionFilterAdapter adapter = null;
    public LinearLayoutManager layoutManager = null;

    public SubscriptionSelectionViewHolder(@NonNull View view) {
      super(view);
      itemsList = view.findViewById(R.id.recItems);
      showAllButton = view.findViewById(R.id.btnAll);
      ListenMainApplication application = (ListenMainApplication) MainApplication.instance;
      layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
      layoutManager.setOrientation(RecyclerView.HORIZONTAL);
      this.adapter = new SubscriptionFilterAdapter();
      itemsList.setHasFixedSize(false);
      itemsList.setLayoutManager(layoutManager);
      itemsList.setAdapter(this.adapter);
    }
  }

  /**
   * Like PageItemAdapter's audible holder, but this adapter fills the artwork view. application
   * and progressHandler are non-null only while attached.
   */
  public static final class SubscriptionAudibleViewHolder extends RecyclerView.ViewHolder {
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

    public SubscriptionAudibleViewHolder(@NonNull View view) {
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
      // Skips UI updates while detached or not yet bound, but still reschedules, which requires
      // progressHandler to be set.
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
      // Removing before posting keeps at most one pending refresh per holder.
      progressHandler.removeCallbacks(progressUpdater);
      progressHandler.postDelayed(progressUpdater, 1000);
    }
  }
}
