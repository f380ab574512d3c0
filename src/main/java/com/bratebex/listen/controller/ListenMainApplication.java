package com.bratebex.listen.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The listen app's application object: server language texts, colours, the app's session state,
 * and (through MainApplication) preferences, config and playback.
 */
public class ListenMainApplication extends MainApplication {

    /** Language key -> text, from the server. */
    public final Map<String, String> languageTexts = new HashMap<>();

    public boolean exiting;

    public boolean stopOnExit;

    public boolean skippedSession;

    public boolean loginSkipped;

    public boolean nowPlayingUpdatesPaused;

    public boolean playerReady;

    public String loginRedirectUrl;

    public String brandName;

    public String stationCode;

    public int sleepSecondsLeft;

    public Runnable sleepTimerRunnable;

    public int primaryColor;

    public Runnable connectivityCheck;

    @Override
    public void onCreate() {
        super.onCreate();
        updateColors();
    }

    @Override
    protected InitStatus loadFramework() {
        InitStatus status = super.loadFramework();
        if (status != InitStatus.STATUS_INITIALISED) return status;
        try {
            setLanguageTexts(readUrl(getLanguageUrl()));
            return InitStatus.STATUS_INITIALISED;
        } catch (IOException e) {
            return InitStatus.STATUS_NO_NETWORK;
        } catch (JSONException | RuntimeException e) {
            return InitStatus.STATUS_NO_DATA;
        }
    }

    /** The URL of the language texts. */
    protected String getLanguageUrl() {
        return null;
    }

    public final void setLanguageTexts(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        Map<String, String> texts = new HashMap<>();
        for (Iterator<String> it = root.keys(); it.hasNext(); ) {
            String key = it.next();
            texts.put(key, root.optString(key, ""));
        }
        synchronized (languageTexts) {
            languageTexts.clear();
            languageTexts.putAll(texts);
        }
    }

    /** The server text for a language key; the key itself when the server has none. */
    public String getLanguageString(String key) {
        synchronized (languageTexts) {
            String text = languageTexts.get(key);
            return text != null ? text : key;
        }
    }

    /** A text followed by a suffix text, e.g. a button's label and ", button" for screen readers. */
    public String getAccessibilityString(String key, String suffixKey) {
        return getLanguageString(key) + " " + getLanguageString(suffixKey);
    }

    /** The app's main colour: the current station's when it has one, else the default. */
    public int getPrimaryColor() {
        return primaryColor;
    }

    public void updateColors() {
        primaryColor = getDefaultColor();
    }

    public int getDefaultColor() {
        return getResources().getColor(R.color.app_default_primary);
    }

    public int getStatusBarColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(getPrimaryColor(), hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    public int getBackgroundColor() {
        return getResources().getColor(R.color.app_background);
    }

    public int getEnabledButtonTextColor() {
        return getResources().getColor(R.color.app_button_text_enabled);
    }

    public int getDisabledButtonTextColor() {
        return getResources().getColor(R.color.app_button_text_disabled);
    }

    public String getAuthorizationHeader() {
        return preferences.getString("xAuthorization");
    }

    /** Speaks a page's name to screen-reader users. */
    public void announcePage(String text) {
        AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled()) return;
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(text);
        manager.sendAccessibilityEvent(event);
    }

    /** Opens the app's store page. */
    public void rateApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void shareText(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** While the no-internet screen shows: once the network is back, start the app again. */
    public void startConnectivityCheck() {
        stopConnectivityCheck();
        connectivityCheck = new Runnable() {
            @Override
            public void run() {
                if (connectivityCheck != this) return;
                if (isNetworkConnected()) {
                    connectivityCheck = null;
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } else {
                    handler.postDelayed(this, 2000);
                }
            }
        };
        handler.postDelayed(connectivityCheck, 2000);
    }

    public void stopConnectivityCheck() {
        if (connectivityCheck != null) handler.removeCallbacks(connectivityCheck);
        connectivityCheck = null;
    }
}
