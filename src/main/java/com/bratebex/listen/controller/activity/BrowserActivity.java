/*
 * onCreate reads the intent extras into fields once, and the menu callbacks read those fields
 * later. It also makes the toolbar the action bar with an up arrow and loads the page into a
 * WebView with JavaScript and DOM storage on. Back steps through the WebView's page history before
 * it leaves the screen.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

/**
 * Shows a web page (terms, privacy, playlists, schedules, promos). Extras: url, title, showControls
 * (offers "open in browser"), headerColor (toolbar colour) and appTint (toolbar in the app's colour).
 */
public class BrowserActivity extends AppCompatActivity {
    /**
     * Kept for the open-externally item. When null, nothing is loaded and that item falls through
     * to the default handling.
     */
    public String url;
    /**
     * Decides in onCreateOptionsMenu whether the browser menu is inflated at all.
     */
    public boolean showControls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        showControls = intent.getBooleanExtra("showControls", false);

        Toolbar toolbar = findViewById(R.id.tlbMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = intent.getStringExtra("title");
        // A missing title gives an empty toolbar title rather than null.
        setTitle(title != null ? title : "");
        // hasExtra is checked because 0, the default read here, is itself a valid colour. An
        // explicit headerColor wins over appTint.
        if (intent.hasExtra("headerColor")) {
            toolbar.setBackgroundColor(intent.getIntExtra("headerColor", 0));
        } else if (intent.getBooleanExtra("appTint", false) && MainApplication.instance != null) {
            // The null check on the application instance must come before the cast, and it only
            // runs when appTint is set.
            toolbar.setBackgroundColor(((ListenMainApplication) MainApplication.instance).getPrimaryColor());
        }

        WebView webView = findViewById(R.id.webBrowser);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showControls) {
            getMenuInflater().inflate(R.menu.browser_menu, menu);
        }
        // Returning true shows the menu even when nothing was inflated into it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This is the up arrow enabled in onCreate, and it closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.menOpenExternal && url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        WebView webView = findViewById(R.id.webBrowser);
        // Back walks the page history first, so the screen closes only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
