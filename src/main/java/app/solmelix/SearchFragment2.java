/*
 * Each page keeps a SearchResultsAdapter whose click handlers are small listener objects bound to
 * this fragment, and fills it with SearchPageManager's items for the page's type. The page
 * observes the manager only between onResume and onPause. Updates are posted through the list view
 * before the refresh runs, and onResume refreshes once more to pick up results that arrived while
 * the page was paused.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.SearchResultsAdapter;

import com.bratebex.listen.model.search.SearchPageManager;
import com.bratebex.listen.model.search.SearchType;
import com.bauermedia.radioborders.R;

import java.util.Observable;
import java.util.Observer;

/**
 * One page of the search pager: the results of the current search for one SearchType. The list
 * is rebuilt whenever SearchPageManager reports new results.
 */
public class SearchFragment2 extends BaseFragment implements Observer {

    /**
     * Stays ALL unless newInstance or the fragment's arguments give another type.
     */
    public SearchType searchType = SearchType.ALL;
    public RecyclerView recyclerView;
    public SearchResultsAdapter adapter;

    public View.OnClickListener episodePlayClickListener = new OnDemandClickListener(this);

    private static final String ARG_SEARCH_TYPE = "searchType";

    /**
     * The type goes into the arguments as well as the field, because when the system recreates the
     * fragment it uses the no-argument constructor and only the arguments survive.
     */
    public static SearchFragment2 newInstance(SearchType searchType) {
        SearchFragment2 fragment = new SearchFragment2();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SEARCH_TYPE, searchType);
        fragment.setArguments(args);
        fragment.searchType = searchType;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Restores the type from the arguments, so a recreated page keeps its type; with no stored
        // type, the field keeps its current value.
        if (args != null && args.getSerializable(ARG_SEARCH_TYPE) != null) {
            searchType = (SearchType) args.getSerializable(ARG_SEARCH_TYPE);
        }
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_search_results, container, false);
        recyclerView = rootView.findViewById(R.id.recItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new SearchResultsAdapter();
        adapter.stationClickListener = new StationPlayClickListener(this);
        adapter.audibleClickListener = episodePlayClickListener;
        adapter.downloadClickListener = new EpisodePreviewClickListener(this);
        adapter.showClickListener = new ShowClickListener(this);
        adapter.moreResultsClickListener = new SearchTabClickListener(this);
        recyclerView.setAdapter(adapter);

        // The first fill happens here, so the list has content before onResume registers the
        // observer.
        refresh();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SearchPageManager.getInstance().addObserver(this);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Observing stops while paused, so a page that is not in front does not refresh until it
        // resumes.
        SearchPageManager.getInstance().deleteObserver(this);
    }

    /** Shows the current results for this page's type. */
    public void refresh() {
        if (adapter != null) {
            adapter.submitList(SearchPageManager.getInstance().getItems(searchType));
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Nothing happens before the view exists; afterwards, View.post moves the refresh onto the
        // UI thread whichever thread reported the change.
        if (recyclerView != null) {
            recyclerView.post(new RefreshRunnable(this));
        }
    }
}
