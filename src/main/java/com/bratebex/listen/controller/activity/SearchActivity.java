/*
 * Builds a search screen with a toolbar holding an expanded SearchView above a ViewPager2 of
 * bookmarks, stations, podcasts and, when enabled, shows fragments. onCreate fixes tabCount from
 * SearchPageManager before creating SearchPagerAdapter, whose getItemCount returns that field, so
 * the number of pages and tabs follow it. The tabs are built once, after the first layout pass:
 * TabLayoutMediator links them to the pager and each tab gets an inflated custom view with a
 * localized label. On each page change, pageChangeListener restyles every tab through
 * updateTabStyle so the current one is semi-bold and uses the selected colour.
 */
package com.bratebex.listen.controller.activity;

import app.playbar.MainPlayerActivity;
import app.playbar.TabConfigStrategy;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.solmelix.BookmarksFragment;
import app.solmelix.PodcastsFragment;
import app.solmelix.ShowsFragment;
import app.solmelix.StationsFragment;
import fonts.FontUtils;

import com.bratebex.listen.model.search.SearchPageManager;
import com.bauermedia.radioborders.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class SearchActivity extends MainPlayerActivity {

    /**
     * Read by SearchPagerAdapter.getItemCount; onCreate overwrites the initial 4 before the
     * adapter exists.
     */
    public int tabCount = 4;
    public SearchPagerAdapter pagerAdapter;
    public ViewPager2 pager;
    /**
     * Stays null until onCreateOptionsMenu finds the action view; queryListener dereferences it on
     * submit.
     */
    public SearchView searchView = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(R.id.root).setBackgroundColor(listenApp.getBackgroundColor());

        Toolbar tlbMain = (Toolbar) findViewById(R.id.tlbMain);
        setSupportActionBar(tlbMain);
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Four pages include ShowsFragment at position 3. With shows disabled, three pages end at
        // PodcastsFragment and the "search_tab_shows" label is never used.
        if (SearchPageManager.getInstance().isEnabledShows()) {
            tabCount = 4;
        }
        else {
            tabCount = 3;
        }
        // Instantiate a ViewPager2 and a PagerAdapter.
        pager = (ViewPager2) findViewById(R.id.pgrSearch);
        // Must come after tabCount is set, because the adapter reports its size from that field.
        pagerAdapter = new SearchPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // Registered before the tabs exist. If it fires that early, getTabCount is 0 and the loop
        // styles nothing.
        pager.registerOnPageChangeCallback(pageChangeListener);
        // Swiping is off, so pages change only when a tab is selected through the mediator.
        pager.setUserInputEnabled(false);

        // Tab setup is deferred until the root view has been laid out once.
        findViewById(R.id.root).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removes itself first so the tabs are built only once, not on every later
                        // layout pass.
                        findViewById(R.id.root).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        TabLayout tabLayout = (TabLayout) findViewById(R.id.lytTab);
                        tabLayout.setTabTextColors(getResources().getColor(R.color.my_list_tab_unselected_text), getResources().getColor(R.color.my_list_tab_selected_text));
                        // attach() creates one tab per adapter item, so the loop below sees 3 or 4
                        // tabs to match tabCount.
                        new TabLayoutMediator(tabLayout, pager, new TabConfigStrategy()).attach();
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.tab_my_list, null);
                            TextView tabTxt = (TextView) view.findViewById(R.id.txtTab);
                            // Labels follow the adapter's page order: 0 bookmarks
                            // ("main_navbar_my_list"), 1 stations, 2 podcasts, 3 shows.
                            switch (i) {
                                case 0:
                                    tabTxt.setText(listenApp.getLanguageString("main_navbar_my_list"));
                                    break;
                                case 1:
                                    tabTxt.setText(listenApp.getLanguageString("search_tab_stations"));
                                    break;
                                case 2:
                                    tabTxt.setText(listenApp.getLanguageString("search_tab_podcasts"));
                                    break;
                                case 3:
                                    tabTxt.setText(listenApp.getLanguageString("search_tab_shows"));
                                    break;
                            }
                            // Replaces the default tab content with the inflated tab_my_list view;
                            // updateTabStyle later reads this view back.
                            tab.setCustomView(view);
                        }

                    }
                }
        );


        Intent intent = getIntent();
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }

    /**
     * Styles one tab by comparing its position with the pager's current item, not with the
     * position passed to the callback.
     */
    public final void updateTabStyle(TabLayout.Tab tab) {
        try {
            // Any exception, such as a failed cast of the custom view or a tab with no custom
            // view, is caught and printed, and the tab keeps its previous style.
            TextView tabTxt = (TextView) tab.getCustomView();
            if (tab.getPosition() == pager.getCurrentItem()) {
                tabTxt.setTypeface(FontUtils.getTypeface("Montserrat-SemiBold.ttf"), Typeface.NORMAL);
                tabTxt.setTextColor(getResources().getColor(R.color.my_list_tab_selected_text));
            } else {
                tabTxt.setTypeface(FontUtils.getTypeface("Montserrat-Regular.ttf"), Typeface.NORMAL);
                tabTxt.setTextColor(getResources().getColor(R.color.my_list_tab_unselected_text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restyles every tab on each selection so the previously selected tab is reset to the regular
     * font and colour.
     */
    public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            TabLayout tabLayout = (TabLayout) findViewById(R.id.lytTab);
            try {
                for (int i=0;i<tabLayout.getTabCount();i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    updateTabStyle(tab);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Removing focus from the SearchView ends editing. Returning false lets the SearchView
            // run its default submit handling.
            searchView.clearFocus();
            return false;
        }
        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menSearchView);
        if (searchItem != null) {
            // Expanding the item and de-iconifying the view together show the search field open as
            // soon as the menu is created.
            searchItem.expandActionView();
            searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                searchView.setIconified(false);
                searchView.setOnQueryTextListener(queryListener);
                searchView.setQueryHint(listenApp.getLanguageString("search_hint"));
            }
        }
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow, enabled in onCreate, simply closes the screen.
            case android.R.id.home:
                finish();
                return true;
            // The superclass still handles other items, but its result is ignored and every item
            // is reported as handled.
            default:
                super.onOptionsItemSelected(item);
                return true;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }


    /**
     * SearchPagerAdapter is a class provides fragment
     * in the proper order for Search page
     */
    public final class SearchPagerAdapter extends FragmentStateAdapter {

        /**
         * Passing the activity ties the created fragments to this activity's fragment manager and
         * lifecycle.
         */
        public SearchPagerAdapter(FragmentActivity fm) {
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment createFragment(int position) {
            // Positions must match the tab label order set in onCreate. The null default is never
            // reached, because getItemCount limits positions to 0..tabCount-1.
            switch (position) {
                case 0:
                    return new BookmarksFragment();
                case 1:
                    return new StationsFragment();
                case 2:
                    return new PodcastsFragment();
                case 3:
                    return new ShowsFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getItemCount() {
            return tabCount;
        }

    }


}
