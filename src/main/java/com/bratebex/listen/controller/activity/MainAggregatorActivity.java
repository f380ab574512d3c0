/*
 * Customises the tabbed main screen for five menu slots: index 0 is home, 1 is stations, 2 is
 * podcasts, 3 is the saved list, and any other index is settings. initMenuViews relabels the shows
 * tab with the podcasts strings and, when the shows feed has no shows, hides two menu entries.
 * selectTab builds a new fragment when the index changes, can record the index in tabHistory, and
 * sends analytics and an accessibility announcement. Reselecting the current tab instead unwinds
 * the fragment back stack or calls scrollToTop, which reaches each fragment through that fragment
 * class's static instance field.
 */
package com.bratebex.listen.controller.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import app.listen.api.AnalyticsTracker;
import app.solmelix.BaseFragment;
import app.solmelix.HomeFragment2;
import app.solmelix.MyListFragment;
import app.solmelix.PodcastsFragment;
import app.solmelix.SettingsFragment;
import app.solmelix.StationsFragment2;
import app.lifecycle.Logger;

import com.bauermedia.radioborders.R;

public class MainAggregatorActivity extends MainActivity {

    @Override
    public final void initMenuViews() {
        // Runs the base menu setup first, then overrides the shows tab's visible label and its
        // accessibility description with the podcasts strings.
        super.initMenuViews();
        showsTabText.setText(listenApp.getLanguageString("main_navbar_podcasts"));
        showsTabText.setContentDescription(listenApp.getAccessibilityString("access_podcasts_tab", "access_suffix_tab"));
        if (!listenApp.showsFeed.hasShows()) {
            // Hide the later and shows tabs and redistribute the width.
            navMenu.findViewById(R.id.lytMenuLater).setVisibility(View.GONE);
            navMenu.findViewById(R.id.lytMenuShows).setVisibility(View.GONE);
            // With two entries hidden, the weight sum is lowered to 3 so that the entries still
            // shown fill the bar.
            navMenu.setWeightSum(3f);
        }
    }

    @Override
    public final void scrollToTop( final int TAB_INDEX ) {
        // Each branch reads the fragment's static instance, so it relies on that tab's fragment
        // having been created earlier by selectTab. Index 3 only logs and does not scroll, and
        // every index other than 0 to 3 is handled as settings.
        if ( TAB_INDEX == 0 ) {
            HomeFragment2 homeFragment = HomeFragment2.instance;
            Logger.logVerbose("SCR scrollToTop()");
            homeFragment.scrollToTop(homeFragment.recyclerView);
        } else if ( TAB_INDEX == 1 ) {
            StationsFragment2 stationsFragment = StationsFragment2.instance;
            Logger.logVerbose("SCR scrollToTop()");
            stationsFragment.scrollToTop(stationsFragment.recyclerView);
        } else if ( TAB_INDEX == 2 ) {
            PodcastsFragment podcastsFragment = PodcastsFragment.instance;
            Logger.logVerbose("SCR scrollToTop()");
            podcastsFragment.scrollToTop(podcastsFragment.recyclerView);
        } else if ( TAB_INDEX == 3 ) {
            Logger.logVerbose("SCR scrollToTop()");
        } else {
            BaseFragment settingsFragment = SettingsFragment.instance;
            Logger.logVerbose("SCR scrollToTop()");
            NestedScrollView scrollView = (NestedScrollView) settingsFragment.rootView.findViewById(R.id.scrSettings);
            // Scrolls by the negative of the current offsets to reach the top-left corner; for
            // example, a view at y=480 is smoothly scrolled by -480.
            scrollView.smoothScrollBy(0 - scrollView.getScrollX(), 0 - scrollView.getScrollY());
        }
    }

    /**
     * Switches to TAB_INDEX, or handles a reselect of the current tab, and then always refreshes
     * the toolbar state.
     */
    @Override
    public final void selectTab(final int TAB_INDEX, final boolean addToHistory) {
        try {
            if (currentTab != TAB_INDEX) {
                // Computed before currentTab is overwritten; moving from tab 3 to tab 1 gives
                // true, and setFragmentRoot receives that direction.
                final boolean isSlideLeft = currentTab > TAB_INDEX;
                currentTab = TAB_INDEX;
                // The index is recorded only when addToHistory is set, so a caller can switch tabs
                // without adding an entry.
                if (addToHistory) tabHistory.add(TAB_INDEX);
                // Called after currentTab is updated, so the menu tint reflects the newly selected
                // tab.
                tintControls();

                if (TAB_INDEX == 0) {
                    // A new fragment with an empty Bundle is built on every switch, so revisiting
                    // a tab never reuses the previous fragment object.
                    final HomeFragment2 HOME_FRAGMENT = new HomeFragment2();
                    HOME_FRAGMENT.setArguments(new Bundle());
                    setFragmentRoot(HOME_FRAGMENT, TAB_INDEX, isSlideLeft);

                    AnalyticsTracker.getInstance().trackEvent("menu", "tab", "home", 0);
                    AnalyticsTracker.getInstance().trackScreen("/home/");
                    listenApp.announcePage(listenApp.getLanguageString("access_home_page"));

                } else if (TAB_INDEX == 1) {
                    final StationsFragment2 STATIONS_FRAGMENT = new StationsFragment2();
                    STATIONS_FRAGMENT.setArguments(new Bundle());
                    setFragmentRoot(STATIONS_FRAGMENT, TAB_INDEX, isSlideLeft);

                    AnalyticsTracker.getInstance().trackEvent("menu", "tab", "stations", 0);
                    AnalyticsTracker.getInstance().trackScreen("/stations/");
                    listenApp.announcePage(listenApp.getLanguageString("access_all_stations_page"));

                } else if (TAB_INDEX == 2) {
                    final PodcastsFragment PODCASTS_FRAGMENT = new PodcastsFragment();
                    PODCASTS_FRAGMENT.setArguments(new Bundle());
                    setFragmentRoot(PODCASTS_FRAGMENT, TAB_INDEX, isSlideLeft);

                    AnalyticsTracker.getInstance().trackEvent("menu", "tab", "podcasts", 0);
                    AnalyticsTracker.getInstance().trackScreen("/podcast/");
                    listenApp.announcePage(listenApp.getLanguageString("access_podcasts_page"));

                } else if (TAB_INDEX == 3) {
                    final MyListFragment MY_LIST_FRAGMENT = new MyListFragment();
                    MY_LIST_FRAGMENT.setArguments(new Bundle());
                    setFragmentRoot(MY_LIST_FRAGMENT, TAB_INDEX, isSlideLeft);

                    AnalyticsTracker.getInstance().trackEvent("menu", "tab", "later", 0);
                    AnalyticsTracker.getInstance().trackScreen("/queue/");
                    listenApp.announcePage(listenApp.getLanguageString("access_my_list_page"));

                } else {
                    final SettingsFragment SETTINGS_FRAGMENT = new SettingsFragment();
                    SETTINGS_FRAGMENT.setArguments(new Bundle());
                    setFragmentRoot(SETTINGS_FRAGMENT, TAB_INDEX, isSlideLeft);

                    AnalyticsTracker.getInstance().trackEvent("menu", "tab", "settings", 0);
                    AnalyticsTracker.getInstance().trackScreen("/settings/");
                    listenApp.announcePage(listenApp.getLanguageString("access_settings_page"));
                }
            } else {
                // Reselecting the active tab: if screens are stacked above the tab's root, they
                // are popped synchronously until one entry remains; otherwise the root is already
                // showing and is scrolled to the top.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    while (getSupportFragmentManager().getBackStackEntryCount() > 1) getSupportFragmentManager().popBackStackImmediate();
                } else
                    scrollToTop(TAB_INDEX);
            }
            // Runs after both a switch and a reselect.
            updateToolbarState(1);
        } catch (Exception ex) {
        }
    }

}
