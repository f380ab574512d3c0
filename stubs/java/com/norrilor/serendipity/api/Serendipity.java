package com.norrilor.serendipity.api;

import android.content.Context;

import com.norrilor.serendipity.api.consumption.Consumption;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Serendipity push and audience-segment SDK (its back end can't be had here).
 * It holds what the app hands it, places the user in no segment (no ad meta) and reports each
 * consumption as not delivered.
 */
public class Serendipity {
    public final Context context;
    public boolean consentsGranted;
    public String pushToken;
    public JSONObject metadata;

    public Serendipity(Context context) {
        this.context = context;
    }

    public Map<String, String> getAdMeta() {
        return Collections.emptyMap();
    }

    public void updateMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }

    public void notifyConsumption(Consumption consumption, SerendipityListener listener) {
        listener.onError(SerendipityError.NOT_AVAILABLE, "No Serendipity service");
    }

    public void consentsGranted(boolean granted) {
        consentsGranted = granted;
    }

    public void onNewToken(String token) {
        pushToken = token;
    }
}
