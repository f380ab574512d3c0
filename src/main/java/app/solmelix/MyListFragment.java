package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SolmelixFeed;
import com.bratebex.listen.model.SubscriptionsManager;

import app.home.SubscriptionPageAdapter;
import app.home.SwipeDeleteListener;
import app.home.SwipeToDeleteCallback;
import com.google.android.material.snackbar.Snackbar;
import app.listen.api.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The "My list" tab: the shows the user subscribes to (a SubscriptionPageAdapter: the strip of
 * shows, which filters the list to one show, then their episodes) above the user's saved episodes
 * (a BookmarksFragment) in its content frame. The static instance is set while the tab's view exists.
 */
public class MyListFragment extends BaseFragment implements Observer, SwipeDeleteListener {

    public static MyListFragment instance;

    public BookmarksFragment bookmarks;
    public RecyclerView subscriptionsView;
    public SubscriptionPageAdapter subscriptionAdapter;
    /** Each subscribed show's episodes, by show id, loaded once while the tab's view exists. */
    public final HashMap<Integer, SolmelixFeed> solmelixFeeds = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my_list, container, false);
        bookmarks = (BookmarksFragment) getChildFragmentManager().findFragmentById(R.id.lytMyList);
        if (bookmarks == null) {
            bookmarks = new BookmarksFragment();
            bookmarks.setArguments(new Bundle());
            getChildFragmentManager().beginTransaction().replace(R.id.lytMyList, bookmarks).commit();
        }
        // The episodes play and open their sheet as the saved ones do.
        subscriptionAdapter = new SubscriptionPageAdapter();
        subscriptionAdapter.audiblePlayClickListener = bookmarks.playClickListener;
        subscriptionAdapter.audibleMenuClickListener = bookmarks.episodePreviewListener;
        subscriptionAdapter.showAllClickListener = showAllClickListener;
        subscriptionsView = rootView.findViewById(R.id.recSubscriptions);
        subscriptionsView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        subscriptionsView.setAdapter(subscriptionAdapter);
        new ItemTouchHelper(new SwipeToDeleteCallback(this)).attachToRecyclerView(subscriptionsView);
        SubscriptionsManager.getInstance().addObserver(this);
        refreshSubscriptions();
        instance = this;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SubscriptionsManager.getInstance().deleteObserver(this);
        for (SolmelixFeed feed : solmelixFeeds.values()) {
            feed.stopFeed();
            feed.deleteObserver(this);
        }
        solmelixFeeds.clear();
        subscriptionAdapter = null;
        instance = null;
    }

    /** Subscriptions or the filter changed, or a show's episodes arrived (perhaps off the UI thread). */
    @Override
    public void update(Observable o, Object arg) {
        if (handler != null) handler.post(new Runnable() {
            @Override
            public void run() {
                if (subscriptionAdapter != null) refreshSubscriptions();
            }
        });
    }

    /** The strip of subscribed shows, then the episodes of the filter show (of all of them with none), then a divider. */
    public void refreshSubscriptions() {
        SubscriptionsManager manager = SubscriptionsManager.getInstance();
        List<ShowItem> shows = manager.getSubscribedShows(true);
        if (shows.isEmpty()) shows = manager.getSubscribedShows(false);
        ArrayList<PageItem> items = new ArrayList<>();
        if (!shows.isEmpty()) items.add(new PageItem(PageItemType.SUBSCRIPTION_SELECTION));
        for (ShowItem show : shows) {
            SolmelixFeed feed = solmelixFeeds.get(show.id);
            if (feed == null) {
                feed = new SolmelixFeed();
                feed.setShow(show);
                feed.setUpdateInterval(-1);
                feed.setUrl(ApiUrls.getItemSolmelixUrl(show));
                feed.addObserver(this);
                solmelixFeeds.put(show.id, feed);
                feed.startFeed();
            }
            for (AudibleItem audible : feed.getSolmelix()) {
                PageItem item = new PageItem(PageItemType.AUDIBLE, audible.title);
                item.audible = audible;
                item.show = show;
                items.add(item);
            }
        }
        if (!shows.isEmpty()) items.add(new PageItem(PageItemType.DIVIDER));
        // The strip's item stays equal while the shows in it change, so it is bound again.
        subscriptionAdapter.submitList(items, new Runnable() {
            @Override
            public void run() {
                if (subscriptionAdapter != null && subscriptionAdapter.getItemCount() > 0) subscriptionAdapter.notifyItemChanged(0);
            }
        });
    }

    /** A swiped episode row ends the subscription to its show, which undo restores; other rows stay. */
    @Override
    public void onDelete(int position) {
        final PageItem item = position >= 0 ? subscriptionAdapter.getCurrentList().get(position) : null;
        if (item == null || item.show == null) {
            subscriptionAdapter.notifyItemChanged(position);
            return;
        }
        SubscriptionsManager.getInstance().removeSubscription(item.show);
        Snackbar undo = Snackbar.make(subscriptionsView, app.getLanguageString("my_list_undo_info"), Snackbar.LENGTH_LONG);
        undo.setAction(app.getLanguageString("my_list_undo_button"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionsManager.getInstance().addSubscription(item.show);
            }
        });
        undo.setBackgroundTint(app.getPrimaryColor());
        undo.show();
    }

    /** "All": clears the filter, so the episodes of every subscribed show are listed. */
    public View.OnClickListener showAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SubscriptionsManager manager = SubscriptionsManager.getInstance();
            for (ShowItem show : manager.getSubscribedShows(true)) manager.setSubscriptionFilter(show);
            manager.startSolmelixFeed();
        }
    };
}
