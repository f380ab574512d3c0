/*
 * Shows a two-column grid of shows that ShowPageManager builds from the app's shows feed, with
 * full-width rows for non-show items. Feed notifications arrive in update(), which posts a
 * ShowsRefreshTask2 to rebuild the items and stop the loading spinner. onResume() also rebuilds
 * the items when the login state has changed. Tapping a show sends it through the age gate, opens
 * it with a shared-element transition, or opens it without animation; the age-gate result reopens
 * the show in onActivityResult().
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

import app.decoration.SpacingItemDecoration;
import app.home.HomePageAdapter;
import app.lifecycle.Logger;
import app.listen.api.AnalyticsTracker;

import com.bratebex.listen.controller.activity.AgeGateActivity;
import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.controller.activity.VideoEventActivity;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.ShowPageManager;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.bauermedia.radioborders.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Grid of shows built from the shared shows feed. Feed and video observers are added in onResume() and
 * removed in onPause(), and a static reference points at the instance whose view was built last.
 */
public class ShowsFragment extends BaseFragment implements Observer {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public HomePageAdapter adapter;
    /**
     * Rebuilt from the shows feed in onCreateView(), after a login change, and by
     * ShowsRefreshTask2.
     */
    public ShowPageManager pageManager = new ShowPageManager();
    public static ShowsFragment instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        things: {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shows, container, false);

            // Any failure in view lookup or adapter setup is swallowed, which can leave recyclerView
            // or adapter null; update() checks recyclerView before posting.
            try {
                swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
                swipeRefresh.setEnabled(false);
                // With an empty feed, the spinner is turned on until ShowsRefreshTask2 finds
                // shows. The call is posted, so it runs through the view's message queue instead
                // of directly during view creation.
                if(app.showsFeed.getShows().size()==0){
                    swipeRefresh.post(new Runnable() {
                             @Override
                             public void run() {
                                 swipeRefresh.setRefreshing(true);
                             }
                         }
                    );
                }

                recyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);

                // The grid starts from whatever the feed already holds, which can be nothing.
                pageManager.updateItems(app.showsFeed.getShows(), app.showsFeed.getHighlightedShows());

                ArrayList<PageItem> items = pageManager.getItems();

                adapter = new HomePageAdapter(items);
                                adapter.onShowClick = showClickListener;

                                adapter.onSignInClick = signInClickListener;

                                adapter.onVideoEventClick = videoEventClickListener;

                GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                manager.setOrientation(RecyclerView.VERTICAL);
                // SHOW items take one of the two spans, so two sit side by side. Every other item
                // type spans both columns and fills its row.
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int pos) {
                        switch (PageItemType.fromInt(adapter.getItemViewType(pos))) {
                            case SHOW            : return 1;
                            default              : return 2;
                        }
                    }
                });

                recyclerView.setHasFixedSize(false);
                recyclerView.setLayoutManager(manager);

                int inset = (int) getResources().getDimension(R.dimen.large_size);
                // The spacing is the large_size dimension, truncated to whole pixels.
                recyclerView.addItemDecoration(new SpacingItemDecoration(inset));

                recyclerView.setAdapter(adapter);


            } catch (Exception e) { }
        }

                // Set even when setup failed; onDestroyView() clears it.
                instance = ShowsFragment.this;

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        instance = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // After this, feed and video notifications stop reaching this fragment until onResume() adds
            // the observers again.
            app.showsFeed.deleteObserver(this);
            VideoManager.getInstance().deleteObserver(this);
        } catch (Exception e) { }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // These observers are added on every resume and removed on every pause.
            app.showsFeed.addObserver(this);
            VideoManager.getInstance().addObserver(this);
            // The observers are added before this return, so they are active even when getUserVisibleHint() is
            // false. Only the login check depends on it.
            if (!getUserVisibleHint()) return;
            Logger.logVerbose("15M onResume()");
            // Rebuilds the list when the login state differs from the last check, for example
            // after returning from the LoginActivity that signInClickListener starts.
            if (hasLoginChanged()) {
                Logger.logVerbose("15M Refresh list");
                pageManager.updateItems(app.showsFeed.getShows(), app.showsFeed.getHighlightedShows());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) { }
    }

    @Override
    public void update(Observable observable, Object o) {
        Logger.logVerbose("update()");
        // Only the shows feed triggers a refresh. Notifications from VideoManager also reach this
        // method but take no action here.
        if (observable == app.showsFeed) {
            Logger.logVerbose("UPD observable == showsFeed");
            Logger.logVerbose("UPD refresh()");
            // Posting to the recyclerView runs the rebuild on the UI thread. Updates that arrive
            // before the recyclerView exists are dropped.
            if (recyclerView != null) {
                recyclerView.post(new ShowsRefreshTask2(ShowsFragment.this));



            }
        }
    }

    @Override
    public final void onActivityResult(int i, int o, Intent intent) {

        super.onActivityResult(i, o, intent);
        // 1239 is the request code that showClickListener uses to start AgeGateActivity. The show
        // is looked up by the title passed back as showName and opened through showFragment()
        // without the shared-element transition.
        if (i == 1239 && intent!=null) { //Age-gate returning result
            if(intent.getStringExtra("showName")!=null){
                intent.getStringExtra("showName");
                ShowItem show = app.showsFeed.getShowItemByName(intent.getStringExtra("showName"));
                ShowSolmelixFragment fragment = ShowSolmelixFragment.newInstance();
                fragment.firstLoad = false;
                fragment.setShowItem(show);
                showFragment(fragment, false);
            }
        }
    }

    public View.OnClickListener showClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            PageItem pageItem = (PageItem) view.getTag();
            // Adults-only shows go to the age gate, whatever the item type, unless AgeOver18 is
            // already set. The title is sent as showName, and onActivityResult() reads it back
            // from the result intent.
            if (pageItem.show.isAdultsOnly()&&!app.preferences.getBoolean("AgeOver18")) {
                Intent intent = new Intent(getActivity(), AgeGateActivity.class);
                intent.putExtra("showName", pageItem.show.getTitle());
                startActivityForResult(intent, 1239, null);
            } else if(pageItem.type==PageItemType.SHOW){
                // The shared image is looked up in the clicked view's parent, so the item layout
                // must place imgShowBack in the same RelativeLayout as the clicked view.
                ImageView imgShowBack = (ImageView) ((RelativeLayout)view.getParent()).findViewById(R.id.imgShowBack);
                ShowSolmelixFragment fragment = ShowSolmelixFragment.newInstance();     //Open show
                fragment.setShowItem(pageItem.show);
                addFragmentOnTopShow2(fragment, imgShowBack);
            }
            else { //Open show - search
                // Other item types that carry a show open it through showFragment() with animation
                // off.
                ShowSolmelixFragment fragment = ShowSolmelixFragment.newInstance();
                fragment.firstLoad = false;
                fragment.setShowItem(pageItem.show);
                showFragment(fragment, false);
            }
        }
    };

    public View.OnClickListener signInClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            Logger.logVerbose("AUD onSignInButtonListener()");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("fromSettings", true);
            intent.putExtra("audioPreviewIncentiveText", app.getAudioPreviewIncentiveText());
            // The login result is not read in this class. A changed login is picked up by
            // hasLoginChanged in onResume().
            startActivityForResult(intent, 1234, null);
        }
    };

    public View.OnClickListener videoEventClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            Logger.logVerbose("onVideoEventButtonListener()");
            VideoEventItem eventItem = (VideoEventItem) view.getTag();
            // Logs the click_event_signposting_shows analytics event with the item title, then
            // opens VideoEventActivity with the item as an extra.
            AnalyticsTracker.getInstance().trackEvent("event","click_event_signposting_shows",eventItem.title,1L);
            Intent intent = new Intent(getActivity(), VideoEventActivity.class);
            intent.putExtra("videoEventItem", eventItem);
            startActivity(intent);
        }
    };
}
