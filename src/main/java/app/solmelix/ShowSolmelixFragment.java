/*
 * Displays one show's episode list, taken from solmelixFeed, in a RecyclerView through a
 * PageItemAdapter, and handles taps on episodes, seasons, play, share, sign-in, subscribe and load
 * more. On first load the enter transition waits until imageTarget receives the show artwork or
 * fails. Only when the shared element move ends does startFeed2 start a DelayedFeedStarter thread,
 * which reconfigures and starts the feed. While resumed, the fragment observes the feed, and
 * refresh2 rebuilds pageManager's items on the UI thread. The listeners share show, selectedSeason
 * and the view fields set in onCreateView.
 */
package app.solmelix;

import instrument.util.GlideApp;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.home.PageItemAdapter;
import app.lifecycle.Logger;
import app.listen.api.AnalyticsTracker;
import app.listen.api.ApiUrls;
import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.SolmelixFeed;
import com.bratebex.listen.model.SolmelixPageManager;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.radioborders.R;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.renvolia.framework.player.OnDemandInfo;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows one show's solmelix and observes solmelixFeed, rebuilding the list whenever the feed
 * notifies. setShowItem must run before onCreateView, since a null show leaves every view field
 * unset and the listeners would then fail.
 */
public class ShowSolmelixFragment extends BaseFragment implements Observer
{
    /**
     * Holds the fragment whose view was created last; onDestroyView() clears it again.
     */
    public static ShowSolmelixFragment instance;
    /**
     * The arguments Bundle stays empty; the show arrives afterwards through setShowItem, not
     * through arguments.
     */
    public static ShowSolmelixFragment newInstance()
    {
        ShowSolmelixFragment fragment = new ShowSolmelixFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public PageItemAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;

    public String transitionName;

    /**
     * Turns the feed and the selected season into the adapter's items; refresh2 calls updateItems
     * and then notifyDataSetChanged without giving the adapter a new list.
     */
    public SolmelixPageManager pageManager = new SolmelixPageManager();
    /**
     * -1 means no season has been chosen yet; refresh2 replaces it with the feed's default season.
     */
    public int selectedSeason = -1;

    public ShowItem show;
    public SolmelixFeed solmelixFeed = new SolmelixFeed();

    /**
     * While true, onCreate postpones the enter transition and the feed starts from the shared
     * element callback; when false, onCreateView starts the feed itself.
     */
    public boolean firstLoad = true;
    /**
     * The last known subscription state; onResume compares it with the manager to see whether it
     * changed elsewhere.
     */
    public boolean subscribed = false;

    public ImageView showImage;
    public ImageView premiumImage;

    public final void setShowItem(ShowItem show)
    {
        this.show = show;

        // Shared element transitions pair views by matching transition names, so the title becomes
        // the name given to showImage in onCreateView.
        transitionName = show.getTitle();

        subscribed = SubscriptionsManager.getInstance().hasSubscription(this.show);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        Logger.logVerbose("ANI onCreate()");

        super.onCreate(savedInstanceState);

        if(firstLoad)
        {
            // Shared element transition for the show image
            postponeEnterTransition();
            // The built-in move transition animates the shared image from its old position and
            // size to its place in this layout.
            Transition transition = TransitionInflater.from(getContext()).inflateTransition(android.R.transition.move);
            setSharedElementEnterTransition(transition);
            // The episodes load once the show image has moved into place.
            setEnterSharedElementCallback(new SharedElementCallback()
            {
                @Override
                public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots)
                {
                    // The feed therefore starts only after imageTarget has released the postponed
                    // transition and the move has finished.
                    startFeed2();
                }
            });
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_solmelix, container, false);

        // With a null show nothing below runs, but instance is still set and the bare layout is
        // returned.
        if(this.show != null)
        {
            app.announcePage(app.getLanguageString("access_show_page").replace("#SHOW#", show.title));

            rootView.findViewById(R.id.btnClose).setOnClickListener(onCloseClickListener);
            rootView.findViewById(R.id.btnClose).setContentDescription(app.getAccessibilityString("access_misc_close_button", "access_suffix_button"));

            AnalyticsTracker.getInstance().trackShowView(show.getAnalyticsType(), show.id);

            showImage = (ImageView) rootView.findViewById(R.id.imgShow);
            showImage.setTransitionName(transitionName);

            Logger.logVerbose("ANI transitionName: " + showImage.getTransitionName());

            premiumImage = (ImageView) rootView.findViewById(R.id.imgPremium);
            premiumImage.setVisibility(show.isPremiumOnly ? View.VISIBLE : View.GONE);

            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
            // Posting defers setRefreshing until the view is attached and laid out;
            // SwipeRefreshLayout may not draw its indicator if it is set earlier.
            swipeRefresh.post(new Runnable()
            {
                @Override
                public void run()
                {
                    swipeRefresh.setRefreshing(true);
                }
            });
            // The pull gesture is turned off, so the spinner only shows progress that the code
            // sets.
            swipeRefresh.setEnabled(false);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);
            // Before the feed loads, this is whatever default the feed reports, and pageManager
            // builds the first items from that state.
            selectedSeason = solmelixFeed.getDefaultSeason();

            pageManager.updateItems(show, solmelixFeed, selectedSeason);
            adapter = new PageItemAdapter(pageManager.getItems());
            adapter.audibleMenuClickListener = onEpisodeClickListener;
            adapter.audiblePlayClickListener = onPlayClickListener;
            adapter.seasonClickListener = onSeasonClickListener;
            adapter.signInClickListener = onSignInClickListener;
            adapter.shareClickListener = onShareClickListener;
            // Episode numbers are shown only for serial podcasts.
            adapter.showEpisodeNumbers = show.isSerialPodcast();
            adapter.loadMoreClickListener = onLoadMoreClickListener;
            adapter.subscribeClickListener = onSubscribeClickListener;

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // The list stays hidden and the artwork visible until refresh2 sees a loaded feed and
            // swaps them.
            recyclerView.setVisibility(View.GONE);

            setToolbarTitle(show.title);

            Logger.logVerbose("ANI Load show image");
            RequestBuilder builder = GlideApp.with(getContext()).load(show.getImageUrl());
            // The artwork goes into imageTarget, not straight into showImage, so that both success
            // and failure can release the postponed transition.
            builder.into(imageTarget);

            // On later loads there is no postponed transition to wait for, so the feed starts
            // right away.
            if(!firstLoad)
                startFeed2();

            app.showsFeed.setShowViewed(show);
        }

        instance = this;

        return rootView;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        instance = null;

        // Stops any feed loading once the view is gone; a later startFeed2 restarts the feed
        // through DelayedFeedStarter.
        solmelixFeed.stopFeed();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Notifications that arrive while paused are not received; onResume registers again and
        // calls refresh2 to pick up the feed's current state.
        solmelixFeed.deleteObserver(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        solmelixFeed.addObserver(this);
        // Episodes that the feed loaded before the page resumed (DelayedFeedStarter) are shown now.
        refresh2();

        // When the fragment is not the visible page, only the refresh above runs.
        if(!getUserVisibleHint())
            return;

        Logger.logVerbose("15M onResume()");

        // Update subscribe button based on show subscription
        if(!hasLoginChanged())
        {
            // changed has to be computed before subscribed is overwritten. For example, if
            // subscribed was false and the manager now reports true, changed is true and the list
            // refreshes again; if nothing changed, the method returns. A login change skips this
            // check and always refreshes.
            boolean changed = this.subscribed != SubscriptionsManager.getInstance().hasSubscription(show);
            subscribed = SubscriptionsManager.getInstance().hasSubscription(show);

            if(!changed)
                return;
        }

        Logger.logVerbose("15M Refresh list");
        refresh2();
    }

    @Override
    public final void update(Observable o, Object arg)
    {
        Logger.logVerbose("update()");

        // Only notifications from solmelixFeed trigger a rebuild; arg is just logged.
        if(o == solmelixFeed)
        {
            Logger.logVerbose("observable == solmelixFeed");
            Logger.logVerbose("data: " + (arg == null ? "null" : (arg.getClass().getSimpleName())));

            refresh2();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void refresh2()
    {
        Logger.logVerbose("STATE refresh()");
        Logger.logVerbose("solmelixFeed.isLoaded() + " + solmelixFeed.isLoaded());

        // Nothing happens until the feed reports it has loaded, so the spinner keeps going
        // meanwhile. runOnUiThread lets this be called from update() or the listeners; on the UI
        // thread it runs at once.
        if (solmelixFeed.isLoaded())
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    swipeRefresh.setRefreshing(false);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Once the list is shown, the artwork used for the transition is hidden behind
                    // it.
                    showImage.setVisibility(View.INVISIBLE);
                    premiumImage.setVisibility(View.INVISIBLE);

                    CardView lytRefresh = (CardView) rootView.findViewById(R.id.lytRefresh);
                    lytRefresh.setCardBackgroundColor(app.getPrimaryColor());
                    if (solmelixFeed.hasSolmelix())
                    {
                        lytRefresh.setVisibility(View.GONE);

                        // A season the user picked is kept; only the unset value -1 falls back to
                        // the feed's default.
                        selectedSeason = selectedSeason == -1 ? solmelixFeed.getDefaultSeason() : selectedSeason;

                        pageManager.updateItems(show, solmelixFeed, selectedSeason);
                        adapter.selectedSeasonIndex = selectedSeason;
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // With no solmelix, the retry card is shown over an empty list instead of
                        // hiding it.
                        lytRefresh.setVisibility(View.VISIBLE);
                        ((TextView) lytRefresh.findViewById(R.id.txtRefresh)).setText(app.getLanguageString("solmelix_retry"));
                        ((Button) lytRefresh.findViewById(R.id.btnRefresh)).setText(app.getLanguageString("solmelix_retry_button"));
                        // The retry listener is attached on each empty refresh, so the button
                        // stays wired however often this branch runs.
                        lytRefresh.findViewById(R.id.btnRefresh).setOnClickListener(onRetryClickListener);
                    }
                }
            });
    }

    /**
     * Each call starts its own thread. DelayedFeedStarter sleeps for one second, then stops,
     * reconfigures and restarts this same solmelixFeed.
     */
    public final void startFeed2()
    {
        Logger.logVerbose("ANI startFeed()");

        Thread thread = new Thread(new DelayedFeedStarter(this));
        thread.start();
    }

    public View.OnClickListener onSeasonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The season view's tag holds the season as an Integer, and the cast unboxes it, so a
            // null tag throws. refresh2 then rebuilds the items for that season, but only if the
            // feed has loaded.
            selectedSeason = (int) v.getTag();

            AnalyticsTracker.getInstance().trackSeasonSelected(show.getAnalyticsType(), show.id, String.valueOf(selectedSeason));

            refresh2();
        }
    };

    public View.OnClickListener onEpisodeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Show a preview of the selected audible
            EpisodePreviewDialog previewDialog = new EpisodePreviewDialog();
            // The tapped view's tag carries the AudibleOnDemandItem, and the preview's play button
            // reuses onPlayClickListener.
            previewDialog.onDemandItem = (AudibleOnDemandItem) view.getTag();
            previewDialog.showItem = show;
            previewDialog.playListener = onPlayClickListener;
            previewDialog.show(getParentFragmentManager(), "EpisodePreviewDialog");
        }
    };

    public View.OnClickListener onCloseClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                // Puts the screen back to its state before loading, with the artwork shown and the
                // list hidden. Any exception here, such as from view fields left null when show
                // was null, is ignored so that openPlayer still runs.
                showImage.setVisibility(View.VISIBLE);
                premiumImage.setVisibility(show.isPremiumOnly ? View.VISIBLE : View.INVISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            catch (Exception e)
            {

            }

            openPlayer();
        }
    };

    public View.OnClickListener onPlayClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            AudibleOnDemandItem item = (AudibleOnDemandItem) view.getTag();

            Logger.logVerbose("AUD onPlayButtonListener()");
            Logger.logVerbose("AUD onDemandItem: " + item.toString());

            // Premium only item without premium access
            if (!app.isPremium() && item.isPremiumOnly)
            {
                app.showsFeed.getShowItemByName(item.show);
                showPremiumPaywall();
            }
            else if(!item.isExpired())
            {
                if(app.isLivePlaying())
                    app.stopLive();

                // Trigger haptic feedback if it's a different item
                if(!app.isCurrentAudible(item))
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // A new queue is built unless this item is already current and has an on-demand
                // session, in which case the tap toggles play and pause.
                if(!(app.isCurrentAudible(item) && app.hasOnDemandSession()))
                {
                    AnalyticsTracker.getInstance().trackEvent("queue", "play", item.getAnalyticsId(), 0);
                    app.stopOnDemand();

                    // Playing an audible
                    app.onDemandQueue.clear();
                    // The queue is cut down to just this item at index 0, which is also the index
                    // passed to setOnDemandQueue and playOnDemand.
                    app.onDemandQueue.add(item);
                    app.onDemandQueueIndex = 0;

                    showSearch();

                    app.setOnDemandQueue(app.onDemandQueue, 0);

                    // Set the start position
                    int startPosition = 0;
                    OnDemandInfo onDemandInfo = app.getOnDemandInfo(item.id);
                    if (onDemandInfo != null)
                    {
                        int cursor = onDemandInfo.position;
                        int duration = onDemandInfo.duration;

                        // Playback resumes 15000 before the saved position. For example, position
                        // 100000 with duration 600000 gives cursor 85000, which is at most 585000,
                        // so playback starts at 85000. It starts at 0 when there is no saved info,
                        // when the position is 15000 or less, or when the position exceeds the
                        // duration (601000 gives 586000, which is above 585000).
                        if (cursor > 15000)
                        {
                            cursor -= 15000;

                            if(cursor <= duration - 15000)
                                startPosition = cursor;
                        }
                    }

                    app.setStartPosition(startPosition);
                    app.playOnDemand(0);
                }
                else
                {
                    app.toggleOnDemand();

                    // The play event is counted only when the toggle leaves playback running.
                    if(app.isPlaying())
                        AnalyticsTracker.getInstance().trackEvent("queue", "play", item.getAnalyticsId(), 0);
                }
            }
        }
    };

    public View.OnClickListener onRetryClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Show spinny thing
            swipeRefresh.setRefreshing(true);
            // The retry card is hidden while the spinner shows; refresh2 shows the card again if
            // the reload still finds nothing.
            rootView.findViewById(R.id.lytRefresh).setVisibility(View.GONE);

            startFeed2();
        }
    };

    public View.OnClickListener onSignInClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Logger.logVerbose("AUD onSignInButtonListener()");

            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("fromSettings", true);
            intent.putExtra("audioPreviewIncentiveText", app.getAudioPreviewIncentiveText());
            startActivityForResult(intent, 1234, null);
        }
    };

    public View.OnClickListener onShareClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Logger.logVerbose("AUD onShareButtonListener()");

            AnalyticsTracker.getInstance().trackEvent("drawer", "share", null, 0);

            String subject = app.getLanguageString("share_subject").replace("#APP#", getString(R.string.app_name));
            // Both placeholders are replaced, so the show title and its shuttle URL appear in the
            // shared text.
            String text = app.getLanguageString("share_listen_again_show_no_handle").replace("#SHOW#", show.title).replace("#SHUTTLE_LINK#", show.shuttleUrl);
            String url = show.shuttleUrl;

            app.shareText(getActivity(), subject, text);
        }
    };

    public View.OnClickListener onLoadMoreClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Logger.logVerbose("AUD onLoadMoreButtonListener()");

            // Without a next page the tap does nothing.
            if (solmelixFeed.hasNextPage())
            {
                swipeRefresh.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        swipeRefresh.setRefreshing(true);
                    }
                });

                final int nextPage = solmelixFeed.getNextPage();

                Logger.logVerbose("ANI startFeed()");

                // The feed is reconfigured the same way as in DelayedFeedStarter, but with no
                // delay and with a paged URL for nextPage.
                solmelixFeed.stopFeed();
                solmelixFeed.setUpdateInterval(-1);
                solmelixFeed.setMaxLoadErrors(0);

                // The URL comes from whichever reference is non-null: the listen-again show first,
                // then the box set; otherwise the podcast channel is dereferenced.
                if(show.listenAgainShow != null)
                    solmelixFeed.setUrl(ApiUrls.getListenAgainEpisodesUrl(show.listenAgainShow.showId, nextPage));
                else if (show.boxSet != null)
                    solmelixFeed.setUrl(ApiUrls.getBoxSetEpisodesUrl(show.boxSet.boxSetId, nextPage));
                else
                    solmelixFeed.setUrl(ApiUrls.getPodcastEpisodesUrl(show.podcastChannel.podcastChannelId, nextPage));

                solmelixFeed.startFeed();
            }
        }
    };

    public View.OnClickListener onSubscribeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Logger.logVerbose("AUD onSubscriptionButtonListener()");

            // This local show comes from the tapped view's tag and hides the field, so the
            // subscription change applies to the tag's show.
            ShowItem show = (ShowItem) view.getTag();

            if(show.isPremiumOnly && !app.isPremium())
                showPremiumPaywall();
            else
            {
                if(app.isLoggedIn())
                {
                    if (SubscriptionsManager.getInstance().hasSubscription(show))
                        SubscriptionsManager.getInstance().removeSubscription(show);
                    else
                        SubscriptionsManager.getInstance().addSubscription(show);

                    // Redrawing the list lets the subscribe button show the new state.
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // When not logged in, the login screen opens and the subscription stays
                    // unchanged.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("fromSettings", true);
                    startActivityForResult(intent, 1234, null);
                }
            }

            // Updating subscribed here keeps onResume from treating this change as one made
            // elsewhere.
            subscribed = SubscriptionsManager.getInstance().hasSubscription(show);
        }
    };

    /**
     * A bare Glide target: both callbacks make swipeRefresh visible and call
     * startPostponedEnterTransition, so a failed load does not leave the transition postponed.
     */
    public BaseTarget imageTarget = new BaseTarget()
    {
        @Override
        public void onLoadFailed(Drawable errorDrawable)
        {
            Logger.logVerbose("ANI onLoadFailed()");

            swipeRefresh.setVisibility(View.VISIBLE);

            startPostponedEnterTransition();
        }

        @Override
        public void removeCallback(SizeReadyCallback sizeCallback)
        {

        }

        @Override
        public void getSize(SizeReadyCallback sizeCallback)
        {
            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image loads at its full
            // size.
            sizeCallback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

        @Override
        public void onResourceReady(Object o, com.bumptech.glide.request.transition.Transition transition)
        {
            // The cast requires the decoded resource to be a BitmapDrawable; its bitmap is put
            // straight into showImage.
            BitmapDrawable resource = (BitmapDrawable) o;
            Logger.logVerbose("ANI onResourceReady()");

            swipeRefresh.setVisibility(View.VISIBLE);
            showImage.setImageBitmap(resource.getBitmap());

            startPostponedEnterTransition();
        }
    };
}
