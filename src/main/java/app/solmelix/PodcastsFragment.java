/*
 * Shows the shows feed's recent podcasts in a two-column grid and opens a show page, the login
 * screen or a video event screen when an item is tapped. onCreateView has pageManager turn
 * app.showsFeed.getPodcastsByRecent() into page items. It hands them to a HomePageAdapter wired to
 * the three click listeners, and starts the spinner if the feed is still empty. From onResume to
 * onPause the fragment observes the shows feed. Each feed update posts a PodcastsRefreshTask on
 * the recycler view, which rebuilds the items, notifies the adapter and stops the spinner once
 * podcasts exist. Adult-only shows go through an age gate first, and its result opens the show in
 * onActivityResult.
 */
package app.solmelix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratebex.listen.controller.activity.AgeGateActivity;
import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.controller.activity.VideoEventActivity;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.PodcastsPageManager;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bauermedia.radioborders.R;

import app.decoration.SpacingItemDecoration;
import app.home.HomePageAdapter;
import app.lifecycle.Logger;
import app.listen.api.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class PodcastsFragment extends BaseFragment implements Observer
{
    /**
     * Set at the end of onCreateView and cleared in onStop, so it is null whenever this fragment
     * is stopped.
     */
    public static PodcastsFragment instance;
    
    /**
     * Stays null when onCreateView finds no app or shows feed, which is why update checks it
     * before posting a refresh.
     */
    public RecyclerView recyclerView;
    /** Set in onStop, so the next onResume knows it comes back after a stop. */
    public boolean wasStopped;
    public SwipeRefreshLayout swipeRefresh;
    
    public HomePageAdapter podcastAdapter;
    /**
     * PodcastsRefreshTask calls updateItems on this same manager and then notifies the adapter
     * that was built from its items.
     */
    public PodcastsPageManager pageManager = new PodcastsPageManager();
    
    public PodcastClickListener podcastClickListener = new PodcastClickListener();
    
    /**
     * Handles taps on show and podcast tiles, and the tapped view's tag must hold the PageItem.
     */
    private class PodcastClickListener implements View.OnClickListener
    {
        public final void onClick(View v)
        {
            PageItem pageItem = (PageItem) v.getTag();
            
            // An adult-only show opens directly only if the stored AgeOver18 flag is true.
            // Otherwise the age gate starts with the show title and reports back under request
            // code 1239, which onActivityResult matches.
            if (pageItem.show.isAdultsOnly() && !app.preferences.getBoolean("AgeOver18"))
            {
                Intent intent = new Intent(getActivity(), AgeGateActivity.class);
                intent.putExtra("showName", pageItem.show.getTitle());
                startActivityForResult(intent, 1239, null);
            }
            else
            {
                // SHOW items open through addFragmentOnTopShow2 together with the tile's
                // background image view. Every other type opens through showFragment with
                // firstLoad cleared.
                if (pageItem.type == PageItemType.SHOW)
                {
                    // The image is looked up in the clicked view's parent, so the view must sit
                    // directly in a RelativeLayout that contains imgShowBack.
                    RelativeLayout layout = (RelativeLayout) v.getParent();
                    ImageView imageView = (ImageView) layout.findViewById(R.id.imgShowBack);
    
                    // Create new fragment
                    ShowSolmelixFragment fragment = ShowSolmelixFragment.newInstance();
                    fragment.setShowItem(pageItem.show);
                    addFragmentOnTopShow2(fragment, imageView);
                }
                else
                {
                    // Create new fragment
                    ShowSolmelixFragment fragment = ShowSolmelixFragment.newInstance();
                    fragment.firstLoad = false;
                    fragment.setShowItem(pageItem.show);
                    showFragment(fragment, false);
                }
            }
        }
    }
    
    public SignInClickListener signInClickListener = new SignInClickListener();
    /**
     * Opens the login screen flagged as coming from settings, with request code 1234, and passes
     * the audio preview incentive text along.
     */
    private class SignInClickListener implements View.OnClickListener
    {
        public final void onClick(View v)
        {
            Logger.logVerbose("AUD onSignInButtonListener()");
        
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("fromSettings", true);
            intent.putExtra("audioPreviewIncentiveText", app.getAudioPreviewIncentiveText());
            startActivityForResult(intent, 1234, null);
        }
    }
    
    public VideoEventClickListener videoEventClickListener = new VideoEventClickListener();
    private class VideoEventClickListener implements View.OnClickListener
    {
        public final void onClick(View v)
        {
            Logger.logVerbose("onVideoEventButtonListener()");
        
            // The tag must hold the VideoEventItem, which is tracked by title and then passed
            // whole to the activity in the intent.
            VideoEventItem videoEventItem = (VideoEventItem) v.getTag();
            
            AnalyticsTracker.getInstance().trackEvent("event", "click_event_signposting_shows", videoEventItem.title, 1L);

            Intent intent = new Intent(getActivity(), VideoEventActivity.class);
            intent.putExtra("videoEventItem", videoEventItem);
            startActivity(intent);
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState)
    {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_podcasts, container, false);
        
        // Without the app or its shows feed, the empty layout is returned and recyclerView,
        // podcastAdapter and swipeRefresh stay null.
        if (app != null && app.showsFeed != null)
        {
            // Refreshing
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
            swipeRefresh.setEnabled(false); // Disable swipe-to-refresh

            ArrayList<ShowItem> shows = app.showsFeed.getPodcastsByRecent();
            if (shows.size() == 0)
            {
                // Posting defers the spinner until the layout has been attached.
                // PodcastsRefreshTask turns it off once the feed holds at least one podcast.
                swipeRefresh.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        swipeRefresh.setRefreshing(true);
                    }
                });
            }
    
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);
            
            pageManager.updateItems(shows);
            ArrayList<PageItem> pageItems = pageManager.getItems();
            
            // Create adapter
            podcastAdapter = new HomePageAdapter(pageItems);
            podcastAdapter.onShowClick = podcastClickListener;
            podcastAdapter.onSignInClick = signInClickListener;
            podcastAdapter.onVideoEventClick = videoEventClickListener;
            
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            // With two columns, the four show and podcast types take one cell each, so two tiles
            // sit side by side. Any other item type takes both columns and fills a full row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    PageItemType pageItemType = PageItemType.fromInt(podcastAdapter.getItemViewType(position));
        
                    switch (pageItemType)
                    {
                        case PODCAST_HIGHLIGHTED:
                        case SHOW:
                        case SHOW_HIGHLIGHTED:
                        case PODCAST:
                            return 1;
                        default: // We want this on an entire line.
                            return 2;
                    }
                }
            });
            
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(layoutManager);
    
            // The dimension is in pixels and is cast to int, which truncates it, before it is used
            // as the item spacing.
            int space = (int) getResources().getDimension(R.dimen.large_size);
            recyclerView.addItemDecoration(new SpacingItemDecoration(space));
            
            recyclerView.setAdapter(podcastAdapter);
        }
        
        instance = this;
        return rootView;
    }
    
    @Override
    public final void onStart()
    {
        super.onStart();
    }
    
    @Override
    public final void onStop()
    {
        super.onStop();
        // Nothing shown resets this flag, so after the first stop every later onResume goes on
        // past the early return.
        wasStopped = true;
        instance = null;
    }
    
    @Override
    public final void onPause()
    {
        super.onPause();

        if (app != null && app.showsFeed != null)
        {
            // This is the counterpart of the addObserver in onResume, so the feed reaches update
            // only while the fragment is resumed.
            app.showsFeed.deleteObserver(this);
        }
    }
    
    @Override
    public final void onResume()
    {
        super.onResume();
    
        if (app != null && app.showsFeed != null)
        {
            app.showsFeed.addObserver(this);
        }

        if (!wasStopped)
        {
            return;
        }

        Logger.logVerbose("15M onResume()");
        if (hasLoginChanged())
        {
            Logger.logVerbose("15M Refresh list");
        }
    }
    
    @Override
    public final void update(Observable observable, Object data)
    {
        Logger.logVerbose("update()");
    
        if (observable == app.showsFeed)
        {
            Logger.logVerbose("UPD observable == showsFeed");
            Logger.logVerbose("UPD refresh()");
            
            // View.post runs the refresh on the UI thread whichever thread the feed notifies from.
            // The null check skips the refresh when onCreateView built no list.
            if (recyclerView != null) recyclerView.post(new PodcastsRefreshTask(this));
        }
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only the age-gate result that carries a show name is handled. The show is looked up by
        // that name in the feed and opened like a tapped podcast, with firstLoad cleared.
        if (requestCode == 1239 && data != null && data.getStringExtra("showName") != null)
        {
            data.getStringExtra("showName");
            ShowItem show = app.showsFeed.getShowItemByName(data.getStringExtra("showName"));
            
            // Create new fragment
            ShowSolmelixFragment fragment = ShowSolmelixFragment.newInstance();
            fragment.firstLoad = false;
            fragment.setShowItem(show);
            showFragment(fragment, false);
        }
    }
}
