/*
 * Validates queries typed into a SearchView in the options menu and passes valid ones to the
 * SearchPageManager singleton. Emptying the box or destroying the view clears that manager.
 * onCreateView builds the pager with swiping off, onViewCreated sets the tab count and labels, and
 * the page-change callback restyles every tab on each selection. The last accepted query is kept
 * so onPrepareOptionsMenu can put it back into a re-created SearchView.
 */
package app.solmelix;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bratebex.listen.model.search.SearchPageManager;
import com.bratebex.listen.model.search.SearchType;
import com.bauermedia.radioborders.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import device.NetworkUtils;
import fonts.FontUtils;

/**
 * Hosts the search box and a tab pager of SearchFragment2 pages, one per SearchType. The static
 * instance is set in onCreateView and cleared in onDestroyView().
 */
public class SearchFragment extends BaseFragment {
    public static SearchFragment instance;

    // UI
    public SearchView searchView = null;
    public ViewPager2 pager;

    // Data
    public int tabCount = 4;
    public SearchPagerAdapter pagerAdapter;

    /**
     * Set only when a query passes the checks in onQueryTextSubmit, and cleared when the box is
     * emptied.
     */
    public String query = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_search, container, false);
        rootView.setBackgroundColor(app.getPrimaryColor());

        // Page view
        pager = rootView.findViewById(R.id.pgrSearch);
        pagerAdapter = new SearchPagerAdapter(getActivity());
        pager.setAdapter(pagerAdapter);
        pager.registerOnPageChangeCallback(pageChangeListener);
        // With swiping disabled, pages change only through the tabs linked by TabLayoutMediator.
        pager.setUserInputEnabled(false);

        // Enable the options menu
        setHasOptionsMenu(true);

        instance = this;

        return rootView;
    }

    @Override
    public void onDestroyOptionsMenu() {

    }

    @Override
    public void onDestroyView() {
        // Search focus is dropped and SearchPageManager's results cleared before the static
        // instance is reset and the base class tears down the view.
        if (searchView!= null) {
            searchView.clearFocus();
        }
        SearchPageManager.getInstance().clear();
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (searchView != null) {
            searchView.clearFocus();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Runs each time the menu is prepared. It expands the action view, keeps the SearchView
        // reference that the listeners use, and puts back the stored query with submit false, so
        // no new search starts.
        MenuItem menuItem = menu.findItem(R.id.menSearchView);
        if (menuItem != null) {
            menuItem.expandActionView();
            searchView = (SearchView) menuItem.getActionView();
            if (searchView != null) {
                searchView.setIconified(false);
                searchView.setOnQueryTextListener(queryListener);
                searchView.setQueryHint(app.getLanguageString("search_hint"));
                if (query != null) {
                    searchView.setQuery(query, false);
                }
                // An unlimited maximum width lets the search box take the full toolbar width.
                searchView.setMaxWidth(Integer.MAX_VALUE);
            }
        }
    }

    public SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The network check comes first, then the length check. A query under 2 or over 100
            // characters shows a toast and leaves the results and stored query unchanged; for
            // example, "a" is rejected and "ab" is searched. Returning true in every case tells
            // SearchView the submit was handled.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                if (query.length() < 2) {
                    Toast.makeText(getActivity(), app.getLanguageString("search_query_short"), Toast.LENGTH_LONG).show();
                } else if (query.length() > 100) {
                    Toast.makeText(getActivity(), app.getLanguageString("search_query_long"), Toast.LENGTH_LONG).show();
                } else {
                    searchView.clearFocus();
                    SearchPageManager.getInstance().search(query);
                    SearchFragment.this.query = query;
                }
            } else {
                Toast.makeText(getActivity(), app.getLanguageString("search_error"), Toast.LENGTH_LONG).show();
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // An emptied box clears the results and the stored query, so onPrepareOptionsMenu
            // will not put it back.
            if (query == null || query.length() == 0) {
                SearchPageManager.getInstance().clear();
                SearchFragment.this.query = null;
            }
            // Returning false leaves SearchView's own handling of text changes in place.
            return false;
        }
    };

    public void updateTabStyle(TabLayout.Tab tab) {
        try {
            TextView tabTextView = (TextView) tab.getCustomView();
            // A tab counts as selected when its position equals the pager's current item. Any
            // exception, such as a null tab or a custom view that is not a TextView, is printed
            // and the tab keeps its old style.
            if (tab.getPosition() == pager.getCurrentItem()) {
                tabTextView.setTypeface(FontUtils.getTypeface("Montserrat-SemiBold.ttf"), Typeface.NORMAL);
                tabTextView.setTextColor(getResources().getColor(R.color.my_list_tab_selected_text));
            }
            else {
                tabTextView.setTypeface(FontUtils.getTypeface("Montserrat-Regular.ttf"), Typeface.NORMAL);
                tabTextView.setTextColor(getResources().getColor(R.color.my_list_tab_unselected_text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Tab view
        if (SearchPageManager.getInstance().isEnabledShows()) {
            // The Shows tab is dropped when SearchPageManager reports shows disabled. Because it
            // is the last page, indexes 0 to 2 keep the same meaning either way. getItemCount
            // reads tabCount live, so the mediator attached below sees this value.
            tabCount = 4;
        }
        else {
            tabCount = 3;
        }

        TabLayout tabLayout = view.findViewById(R.id.lytTab);
        // The mediator creates one tab per adapter page and links tab and page selection. Its
        // configure callback is empty because the labels come from the custom views set in the
        // loop.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, pager, (tab, position) -> { });
        tabLayoutMediator.attach();

        for (int i=0; i<tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_my_list, null);
            TextView txtTab = tabView.findViewById(R.id.txtTab);
            switch (i) {
                case 0:
                    String tabText = app.getLanguageString("search_all");
                    // A short label is padded with two spaces on each side, so a 3-character label
                    // becomes 7 characters wide.
                    if (tabText.length() < 6) {
                        // Too short
                        tabText = "  " + tabText + "  ";
                    }
                    txtTab.setText(tabText);
                    break;
                case 1:
                    txtTab.setText(app.getLanguageString("search_stations"));
                    break;
                case 2:
                    txtTab.setText(app.getLanguageString("search_podcasts"));
                    break;
                case 3:
                    txtTab.setText(app.getLanguageString("search_shows"));
                    break;
            }
            tab.setCustomView(tabView);
        }
    }

    public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Every tab is restyled, not only the old and new ones, because updateTabStyle decides
            // selected or unselected for each tab from the pager's current item.
            SearchFragment searchFragment = SearchFragment.this;
            TabLayout tabLayout = (TabLayout) searchFragment.rootView.findViewById(R.id.lytTab);
            try {
                TabLayout.Tab tab;
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    tab = tabLayout.getTabAt(i);
                    searchFragment.updateTabStyle(tab);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public final class SearchPagerAdapter extends FragmentStateAdapter {

        /**
         * Built on the activity, so the pages use the activity's fragment manager and lifecycle
         * rather than this fragment's.
         */
        public SearchPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public int getItemCount() {
            return tabCount;
        }

        @Override
        public Fragment createFragment(int position) {
            // Positions follow the same order as the labels set in onViewCreated. Any other
            // position returns null.
            switch (position) {
                case 0:
                    return SearchFragment2.newInstance(SearchType.ALL);
                case 1:
                    return SearchFragment2.newInstance(SearchType.STATIONS);
                case 2:
                    return SearchFragment2.newInstance(SearchType.PODCASTS);
                case 3:
                    return SearchFragment2.newInstance(SearchType.SHOWS);
            }
            return null;
        }

    }
}
