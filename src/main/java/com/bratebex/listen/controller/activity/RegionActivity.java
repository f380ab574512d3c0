/*
 * Shows a region picker for the station named by the "stationId" extra: its splash logo, a
 * localized message, and a tabbed ViewPager backed by StationPagerAdapter. tintControls colours
 * the header and tabs from the station's colour, so it needs station set by onCreate. Back closes
 * the screen only when it was opened with fromSettings; otherwise Back is consumed.
 */
package com.bratebex.listen.controller.activity;

import app.playbar.MainPlayerActivity;

import app.lifecycle.Logger;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.home.StationPagerAdapter;

import com.bratebex.listen.model.StationItem;
import com.bauermedia.radioborders.R;
import com.google.android.material.tabs.TabLayout;

import instrument.util.GlideApp;

public class RegionActivity extends MainPlayerActivity {

    /**
     * Read from the intent; it decides whether Back may close the screen.
     */
    public boolean fromSettings = false;

    public ViewPager viewPager;
    public StationItem station;
    public StationPagerAdapter regionPagerAdapter;

    /**
     * ACTIVITY events
     */

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        Logger.logVerbose("onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_region);
        if (app == null)
            return;
        if (!app.initialised)
            return;

        setTitle(listenApp.getLanguageString("access_region_page"));
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
        }

        final String stationId = getIntent().getStringExtra("stationId");
        fromSettings = getIntent().getBooleanExtra("fromSettings", false);
        final String brandCode = getIntent().getStringExtra("stationBrandCode");
        // The same station feeds the logo, the pager adapter and tintControls.
        station = listenApp.initFeed.getStation(stationId);

        final ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
        try {
            GlideApp.with(activity).load(station.getSplashLogoUrl()).into(imgLogo);
        } catch (final Exception e) {
            imgLogo.setImageBitmap(null);
        }

        ((TextView) findViewById(R.id.txtInfo)).setText(listenApp.getLanguageString("region_message"));

        regionPagerAdapter = new StationPagerAdapter(getSupportFragmentManager(), station);
        viewPager = ((ViewPager) findViewById(R.id.viewPager));
        viewPager.setAdapter(regionPagerAdapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    @Override
    public final void onDestroy() {
        Logger.logVerbose("onDestroy()");

        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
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
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When not opened from settings, returning true consumes Back, so the screen cannot be
            // dismissed with it.
            if (fromSettings) {
                findViewById(R.id.root).setVisibility(View.GONE);
                finish();
                overridePendingTransition(0, 0);
            } else
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void updateNowPlaying() {
    }

    @Override
    public final void tintControls() {
        super.tintControls();
        ((FrameLayout) findViewById(R.id.lytHeader)).setBackgroundColor(Color.parseColor(station.getColor()));
        // Color.parseColor throws IllegalArgumentException on an unparseable string, so
        // station.getColor must return a valid colour. Tab text is "#3B3B3B" when unselected and
        // the station colour when selected.
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(station.getColor()));
        tabLayout.setTabTextColors(Color.parseColor("#3B3B3B"), Color.parseColor(station.getColor()));
    }

}
