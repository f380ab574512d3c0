package com.renvolia.framework.controller;

import android.content.Context;
import android.content.Intent;

import com.renvolia.framework.controller.activity.AimAdvertActivity;
import com.renvolia.framework.model.okhttp3.AimAdvert;
import com.renvolia.framework.model.okhttp3.AimAdvertAdUnit;
import com.renvolia.framework.model.okhttp3.AimAdvertTrackingEvent;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import app.lifecycle.Logger;

/**
 * The full-screen adverts of the config's "advertsUrl" ad unit. Before a live stream plays the next
 * due advert is shown in AimAdvertActivity, and the stream plays when it closes. Observers get the
 * local path of the audio that requestAudio fetched (or an Exception when it failed).
 */
public class AimAdverts extends Observable {

    public final List<AimAdvert> adverts = new ArrayList<>();

    /** The advert on screen; the stream waits for it. */
    public AimAdvert current;

    public long lastShown;

    /**
     * Loads the ad unit (on the start-up thread); an advert whose image or video does not load is
     * dropped, so a station plays at once instead of showing it.
     */
    public void load(String url) {
        adverts.clear();
        if (url == null || url.isEmpty()) return;
        try {
            AimAdvertAdUnit unit = new AimAdvertAdUnit(new JSONObject(MainApplication.readUrl(url)));
            for (AimAdvert advert : unit.adverts) {
                String creative = advert.imageUrl != null ? advert.imageUrl : advert.videoUrl;
                if (creative != null && reachable(creative)) adverts.add(advert);
            }
        } catch (Exception e) {
            Logger.logDebug("No adverts: " + e);
        }
    }

    private static boolean reachable(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code >= 200 && code <= 299;
        } catch (Exception e) {
            return false;
        }
    }

    /** The first advert inside its time window once minimumAdGap seconds have passed since the last one. */
    public AimAdvert nextAdvert() {
        for (AimAdvert advert : adverts) {
            if (advert.time != null && !AimAdvert.isWithinTimeWindow(advert.time)) continue;
            long gap = 0;
            try {
                if (advert.minimumAdGap != null) gap = Long.parseLong(advert.minimumAdGap) * 1000;
            } catch (NumberFormatException ignored) { }
            if (lastShown != 0 && System.currentTimeMillis() - lastShown < gap) continue;
            return advert;
        }
        return null;
    }

    /** Shows the next due advert before the live stream plays; true when one is shown. */
    public boolean showBeforePlay(Context context) {
        if (current != null) return false;
        AimAdvert advert = nextAdvert();
        if (advert == null) return false;
        current = advert;
        lastShown = System.currentTimeMillis();
        track(advert, "impression");
        context.startActivity(new Intent(context, AimAdvertActivity.class).putExtra("ad", advert)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** The advert screen closed (it ended, was skipped or failed): the stream plays. */
    public void advertClosed() {
        if (current == null) return;
        track(current, "complete");
        MainApplication.instance.playLive();
        current = null;
    }

    /** Calls the advert's tracking URLs of the given type in the background. */
    public void track(AimAdvert advert, String type) {
        if (advert.trackingEvents == null) return;
        for (final AimAdvertTrackingEvent event : advert.trackingEvents) {
            if (event.url == null || !type.equals(event.type)) continue;
            new Thread(new Runnable() {
                @Override public void run() {
                    reachable(event.url);
                }
            }, "advert-tracking").start();
        }
    }

    /** Fetches the advert's audio to a local file and notifies its path on the main thread. */
    public void requestAudio(final String url) {
        new Thread(new Runnable() {
            @Override public void run() {
                Object result;
                try {
                    File file = new File(MainApplication.appContext.getCacheDir(), "advert-audio");
                    try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                    result = file.getAbsolutePath();
                } catch (Exception e) {
                    result = e;
                }
                final Object data = result;
                MainApplication.instance.handler.post(new Runnable() {
                    @Override public void run() {
                        setChanged();
                        notifyObservers(data);
                    }
                });
            }
        }, "advert-audio").start();
    }
}
