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
import li.NetworkUtils;
import mi.FontUtils;

/**
 * Hosts the search box and a tab pager of SearchFragment2 pages, one per SearchType. The static
 * instance is set in onCreateView and cleared in F().
 */
public class SearchFragment extends BaseFragment {
    public static SearchFragment instance;

    // UI
    public SearchView searchView = null;
    public ViewPager2 pager;

    // Data
    public int tabCount = 4;
    public SearchPagerAdapter pagerAdapter;

    public String query = null;

    @Override
    public void A(Bundle savedInstanceState) {
        super.A(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_search, container, false);
        rootView.setBackgroundColor(app.getThemeColor());

        // Page view
        pager = rootView.findViewById(R.id.pgrSearch);
        pagerAdapter = new SearchPagerAdapter(j());
        pager.setAdapter(pagerAdapter);
        pager.a(pageChangeListener);
        // Users cannot swipe between pages and switch them through the tabs.
        pager.setUserInputEnabled(false);

        // Enable the options menu
        if (!g0_2) {
            g0_2 = true;
            if (v() && !X) {
                t.r();
            }
        }

        instance = this;

        return rootView;
    }

    @Override
    public void C() {

    }

    @Override
    public void F() {
        if (searchView!= null) {
            searchView.clearFocus();
        }
        // Clears the stored results along with the static instance, so a later search starts
        // empty.
        SearchPageManager.getInstance().clear();
        instance = null;
        i0 = true;
    }

    @Override
    public void I() {
        if (searchView != null) {
            searchView.clearFocus();
        }
        super.I();
    }

    @Override
    public void L() {
        super.L();
    }

    @Override
    public void J(@NonNull Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menSearchView);
        if (menuItem != null) {
            menuItem.expandActionView();
            searchView = (SearchView) menuItem.getActionView();
            if (searchView != null) {
                searchView.setIconified(false);
                searchView.setOnQueryTextListener(queryListener);
                searchView.setQueryHint(app.getLanguageString("search_hint"));
                // Only a submitted query is stored, so this puts back the last one that was
                // searched.
                if (query != null) {
                    searchView.r(query);
                }
                // Removes the SearchView's default width cap so it can fill the toolbar.
                searchView.setMaxWidth(Integer.MAX_VALUE);
            }
        }
    }

    public SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean b(String query) {
            // Offline submissions only show an error. Accepted queries are 2 to 100 characters
            // inclusive, and the query is stored only once a search is sent.
            if (NetworkUtils.isNetworkAvailable(m())) {
                if (query.length() < 2) {
                    Toast.makeText(j(), app.getLanguageString("search_query_short"), Toast.LENGTH_LONG).show();
                } else if (query.length() > 100) {
                    Toast.makeText(j(), app.getLanguageString("search_query_long"), Toast.LENGTH_LONG).show();
                } else {
                    searchView.clearFocus();
                    SearchPageManager.getInstance().search(query);
                    SearchFragment.this.query = query;
                }
            } else {
                Toast.makeText(j(), app.getLanguageString("search_error"), Toast.LENGTH_LONG).show();
            }
            return true;
        }

        @Override
        public void a(String query) {
            // An emptied box clears the results and the stored query, so J() will not put it back.
            if (query == null || query.length() == 0) {
                SearchPageManager.getInstance().clear();
                SearchFragment.this.query = null;
            }
        }
    };

    /**
     * The tab at the pager's current item gets the semi-bold font and the selected colour, and all
     * others get the regular style. Failures are logged and the tab is left as it is.
     */
    public void updateTabStyle(TabLayout.Tab tab) {
        try {
            TextView tabTextView = (TextView) tab.e;
            if (tab.d == pager.getCurrentItem()) {
                tabTextView.setTypeface(FontUtils.getTypeface("Montserrat-SemiBold.ttf"), Typeface.NORMAL);
                tabTextView.setTextColor(r().getColor(R.color.my_list_tab_selected_text));
            }
            else {
                tabTextView.setTypeface(FontUtils.getTypeface("Montserrat-Regular.ttf"), Typeface.NORMAL);
                tabTextView.setTextColor(r().getColor(R.color.my_list_tab_unselected_text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void P(@NonNull View view) {
        // Tab view
        if (SearchPageManager.getInstance().isEnabledShows()) {
            // Set before the mediator below is built, because the pager adapter reads tabCount.
            // With shows disabled, the SHOWS page at position 3 is never requested.
            tabCount = 4;
        }
        else {
            tabCount = 3;
        }

        TabLayout tabLayout = view.findViewById(R.id.lytTab);
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, pager, new b8.TabStrategy());
        tabLayoutMediator.a();

        for (int i=0; i<tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.g(i);
            View tabView = LayoutInflater.from(m()).inflate(R.layout.tab_my_list, null);
            TextView txtTab = tabView.findViewById(R.id.txtTab);
            switch (i) {
                case 0:
                    String tabText = app.getLanguageString("search_all");
                    // Short labels are padded with two spaces on each side, so "All" (3 chars)
                    // becomes "  All  " (7).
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
            tab.e = tabView;
            TabLayout.TabView tabItemView = tab.h;
            if (tabItemView != null) {
                tabItemView.e();
            }
        }
    }

    public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void c(int position) {
            SearchFragment searchFragment = SearchFragment.this;
            TabLayout tabLayout = (TabLayout) searchFragment.rootView.findViewById(R.id.lytTab);
            try {
                TabLayout.Tab tab;
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    tab = tabLayout.g(i);
                    searchFragment.updateTabStyle(tab);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Creates a new SearchFragment2 for each position, and positions outside 0..3 get null.
     */
    public final class SearchPagerAdapter extends FragmentStateAdapter {

        public SearchPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public int c() {
            return tabCount;
        }

        @Override
        public Fragment r(int position) {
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
