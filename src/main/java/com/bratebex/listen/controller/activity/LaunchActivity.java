package com.bratebex.listen.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.DeepLinkManager;
import com.bratebex.listen.model.migration.MigrationManager;
import com.renvolia.framework.controller.MainApplication;

import java.util.Observable;
import java.util.Observer;

import app.lifecycle.Logger;
import app.listen.api.ApiUrls;

/**
 * The first screen: keeps an incoming link, loads the config, the language texts and the init
 * feed, marks the app initialised and opens the home screen; without a network it opens the
 * no-internet screen, and when the server gives nothing usable the no-data screen.
 */
public class LaunchActivity extends Activity implements MainApplication.FrameworkListener, Observer {

    public ListenMainApplication listenApp;

    public boolean routed;
    public static final int MIGRATION_REQUEST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        listenApp = (ListenMainApplication) MainApplication.instance;

        Intent start = getIntent();
        Uri link = start != null ? start.getData() : null;
        // A notification brings its link as the extra url, else app_url (as MainActivity.onNewIntent reads them).
        String url = start == null ? null : start.getStringExtra("url") != null ? start.getStringExtra("url") : start.getStringExtra("app_url");
        if (link == null && url != null) link = Uri.parse(url);
        if (link != null) DeepLinkManager.getInstance().setLink(link);

        if (listenApp.initialised) {
            openHome();
        } else if (!listenApp.isNetworkConnected()) {
            route(NoInternetActivity.class);
        } else {
            listenApp.addFrameworkListener(this);
            listenApp.initFramework(0, null);
        }
    }

    @Override
    public void onDestroy() {
        listenApp.removeFrameworkListener(this);
        listenApp.initFeed.deleteObserver(this);
        listenApp.showsFeed.deleteObserver(this);
        super.onDestroy();
    }

    /** Config and texts are in (or failed): then the init feed. */
    @Override
    public void onFrameworkInitialised(MainApplication.InitStatus initStatus) {
        listenApp.removeFrameworkListener(this);
        if (initStatus != MainApplication.InitStatus.STATUS_INITIALISED) {
            Logger.logDebug("Start-up failed: " + initStatus);
            route(listenApp.isNetworkConnected() ? NoDataActivity.class : NoInternetActivity.class);
            return;
        }
        String userId = listenApp.preferences.getString("userIdv9");
        listenApp.initFeed.stopFeed();
        listenApp.initFeed.addObserver(this);
        listenApp.initFeed.setUrl(ApiUrls.getInitUrl(listenApp.location, userId));
        listenApp.initFeed.setUpdateInterval(-1);
        listenApp.initFeed.setMaxLoadErrors(0);
        listenApp.initFeed.startFeed();
    }

    /**
     * The init feed's answer (on its worker thread): true when it parsed, else false or an Exception.
     * Then the shows list's answer, or its failure: home reads the list as it is created (its tabs, a show link).
     */
    @Override
    public void update(Observable observable, final Object result) {
        if (observable == listenApp.showsFeed) {
            listenApp.showsFeed.deleteObserver(this);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openHome();
                }
            });
            return;
        }
        if (observable != listenApp.initFeed) return;
        listenApp.initFeed.deleteObserver(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Boolean.TRUE.equals(result) && !listenApp.initFeed.getStations().isEmpty()) {
                    listenApp.initialised = true;
                    // Counted here, once a start succeeds: the start-up prompts read the count.
                    int starts = listenApp.preferences.hasKey("appStarts") ? listenApp.preferences.getInt("appStarts") : 0;
                    listenApp.preferences.putInt(starts + 1, "appStarts");
                    listenApp.preferences.commit();
                    listenApp.showsFeed.addObserver(LaunchActivity.this);
                    listenApp.initHomeData();
                    // Its first failure ends the wait, as the init feed's does.
                    listenApp.showsFeed.setMaxLoadErrors(0);
                } else {
                    route(listenApp.isNetworkConnected() ? NoDataActivity.class : NoInternetActivity.class);
                }
            }
        });
    }

    public void openHome() {
        // The migration notice comes first; its skip answers RESULT_OK and the start goes on.
        MigrationManager migration = MigrationManager.getInstance();
        if (migration.getMigrationItem() != null && !migration.isOff() && !migration.isSkipping()) {
            startActivityForResult(new Intent(this, MigrationActivity.class), MIGRATION_REQUEST);
            return;
        }
        // A station that needs an account: the login or skip screen goes on to home itself.
        if (listenApp.isLoginRequired() && !listenApp.isLoggedIn()) {
            route(LoginSkipActivity.class);
            return;
        }
        Class<?> home = listenApp.getHomeActivityClass();
        route(home != null ? home : NoDataActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MIGRATION_REQUEST && resultCode == RESULT_OK) {
            openHome();
        }
    }

    public void route(Class<?> screen) {
        if (routed || isFinishing()) return;
        routed = true;
        Intent intent = new Intent(this, screen);
        if (getIntent() != null && getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        finish();
    }
}
