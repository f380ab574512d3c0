/*
 * Each getItem call creates a new RegionFragment carrying the shared station and the page index,
 * and each tab title is a localized string keyed by the one-based index.
 */
package app.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.StationItem;
import com.renvolia.framework.controller.MainApplication;

import app.listen.api.ApiUrls;

/**
 * The region picker's pages (RegionActivity): one RegionFragment per tab.
 */
public final class StationPagerAdapter extends FragmentStatePagerAdapter {

    public StationItem station;
    public ListenMainApplication application;

    public StationPagerAdapter(FragmentManager fm, StationItem station) {
        // With this behavior only the visible fragment is moved to the resumed state; the others
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.station = station;
        application = (ListenMainApplication)MainApplication.instance;
    }

    @Override
    public int getCount() {
        // A "GB" region code gives three tabs; any other code gives two.
        if (ApiUrls.regionCode.equals("GB"))
            return 3;
        else
            return 2;
    }


    @Override
    public Fragment getItem(int position) {
        RegionFragment fragment = new RegionFragment();
        fragment.station = station;
        fragment.page = position;
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 looks up "region_tab_1", and position 2 looks up "region_tab_3".
        return application.getLanguageString("region_tab_" + (position + 1));
    }
}
