/*
 * Turns the server's config JSON into a map from section name to string values, and answers
 * lookups by section and key. parse reads each top-level entry, and getValue and hasValue read the
 * map it fills.
 */
package com.renvolia.framework.controller;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The server's app configuration: named sections ("all", the app code, "app", "text"), each a set
 * of string values. Read from JSON of the form {"section": {"key": "value", ...}, ...}.
 */
public final class AppConfig {

    public final Map<String, Map<String, String>> sections = new HashMap<>();

    public static AppConfig parse(String json) throws JSONException {
        AppConfig config = new AppConfig();
        JSONObject root = new JSONObject(json);
        for (Iterator<String> it = root.keys(); it.hasNext(); ) {
            String section = it.next();
            JSONObject values = root.optJSONObject(section);
            // A section whose value is not an object, such as "x": 5, gets no map and is skipped.
            if (values == null) continue;
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // A JSON null stays null, so hasValue reports false for that key; any other value
                // is stored as its text, so 30 becomes "30".
                map.put(key, values.isNull(key) ? null : values.get(key).toString());
            }
            config.sections.put(section, map);
        }
        return config;
    }

    public String getValue(String section, String key) {
        Map<String, String> values = sections.get(section);
        // A missing section and a missing key both give null.
        return values == null ? null : values.get(key);
    }

    public boolean hasValue(String section, String key) {
        return getValue(section, key) != null;
    }
}
