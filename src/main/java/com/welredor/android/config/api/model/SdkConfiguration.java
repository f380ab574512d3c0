package com.welredor.android.config.api.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's configuration, as its back end serves it (GET config); a missing key keeps its default.
 * Field names are the ones the SDK's code reads.
 */
public final class SdkConfiguration {
    /** Most events kept in the database; the oldest go first. */
    public int g = 1000;
    /** Unpublished events that make a batch go at once, and the most events in one batch. */
    public int i = 20;
    /** Seconds an incomplete batch waits before it is published. */
    public long k = 30;
    /** Session timeout in seconds. */
    public long l = 1800;
    /** Metrics published in one request. */
    public int n = 50;
    /** Most metrics kept in the database. */
    public int o = 500;
    /** The alias tags the SDK may store and send. */
    public List<String> enabledAliases = Collections.singletonList("aaid");
    /** Whether pageviews and videos send engagement events. */
    public final Flags flags = new Flags();
    /** The interval in ms of those engagement events. */
    public final AppConfig appConfig = new AppConfig();

    public static final class Flags {
        public boolean pageviewEngagementEnabled;
        public boolean videoEngagementEnabled;
    }

    public static final class AppConfig {
        public long pageviewEngagementQueryTimeMs;
        public long videoEngagementQueryTimeMs;
    }

    public static SdkConfiguration fromJson(String json) {
        SdkConfiguration configuration = new SdkConfiguration();
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("configuration is not a JSON object", e);
        }
        configuration.g = object.optInt("maxCachedEvents", configuration.g);
        configuration.i = object.optInt("eventBatchSize", configuration.i);
        configuration.k = object.optLong("eventBatchDelaySeconds", configuration.k);
        configuration.l = object.optLong("sessionTimeoutSeconds", configuration.l);
        configuration.n = object.optInt("metricsChunkSize", configuration.n);
        configuration.o = object.optInt("maxStoredMetrics", configuration.o);
        JSONArray aliases = object.optJSONArray("enabledAliases");
        if (aliases != null) {
            List<String> list = new ArrayList<>();
            for (int index = 0; index < aliases.length(); index++) list.add(aliases.optString(index));
            configuration.enabledAliases = list;
        }
        JSONObject engagement = object.optJSONObject("engagement");
        if (engagement != null) {
            configuration.flags.pageviewEngagementEnabled = engagement.optBoolean("pageviewEnabled");
            configuration.flags.videoEngagementEnabled = engagement.optBoolean("videoEnabled");
            configuration.appConfig.pageviewEngagementQueryTimeMs = engagement.optLong("pageviewIntervalMs");
            configuration.appConfig.videoEngagementQueryTimeMs = engagement.optLong("videoIntervalMs");
        }
        return configuration;
    }
}
