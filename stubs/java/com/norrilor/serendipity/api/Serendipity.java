package com.norrilor.serendipity.api;

import android.content.Context;

import app.sdk.core.ServerSyncHelper;
import app.serendipity.SerendipityPushHandler;

import com.norrilor.serendipity.api.consumption.Consumption;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.PreferenceStore;
import setup.FrameworkSetup;
import storage.SdkPrefs;
import store.ConsumptionStore;

/**
 * Stand-in for the Serendipity push and audience-segment SDK's public API. Granted consent starts
 * the framework (FrameworkSetup: registration, authentication and TCF against the service layer
 * of stubs/api_server.py, then syncs and purges); push messages go to its push handler and
 * consumptions are queued in its store. It places the user in no segment (no ad meta).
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

    /** Queues the consumption for upload while Serendipity is enabled (the purge drops old ones). */
    public void notifyConsumption(Consumption consumption, SerendipityListener listener) {
        if (!new PreferenceStore(context).isSerendipityEnabled()) {
            listener.onError(SerendipityError.NOT_AVAILABLE, "Serendipity is not enabled");
            return;
        }
        try {
            new ConsumptionStore(context).add(consumption.date.getTime(), new JSONObject()
                    .put("contentId", consumption.contentId).put("action", String.valueOf(consumption.action))
                    .put("delivery", String.valueOf(consumption.delivery)).put("listened", consumption.listened)
                    .put("total", consumption.total).put("metadata", consumption.metadata).toString());
            listener.onSuccess();
        } catch (JSONException e) {
            listener.onError(SerendipityError.NOT_AVAILABLE, e.getMessage());
        }
    }

    public void consentsGranted(boolean granted) {
        consentsGranted = granted;
        new PreferenceStore(context).setSerendipityEnabled(granted);
        if (granted) {
            new FrameworkSetup(context).start();
        }
    }

    /** Keeps the push token; a registered framework sends it to the service layer. */
    public void onNewToken(String token) {
        pushToken = token;
        SdkPrefs prefs = new SdkPrefs(context);
        prefs.storage.putString("CLOUD_MESSAGING_TOKEN", token);
        prefs.storage.putString("CLOUD_TOKEN_SENT", Boolean.toString(false));
        if (prefs.isFrameworkRegistered()) {
            ServerSyncHelper.sendCloudToken(context, prefs);
        }
    }

    /** A push message's data (from the messaging service). */
    public void onMessageReceived(Map<String, String> data) throws JSONException {
        new SerendipityPushHandler(context, new PreferenceStore(context)).handlePinpointPayload(data);
    }
}
