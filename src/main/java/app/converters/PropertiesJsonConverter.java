/*
 * Room stores an event's property map as the text of one JSON object and reads it back; decode
 * rebuilds nested objects as maps and nested arrays as lists, recursing through toValue.
 */
package app.converters;

import androidx.room.TypeConverter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The properties column: an event's properties as a JSON object. */
public final class PropertiesJsonConverter {
    private PropertiesJsonConverter() {
    }

    @TypeConverter
    public static String encode(Map<String, Object> properties) {
        // A null map is stored as the empty object, which decode reads back as an empty map.
        return properties == null ? "{}" : new JSONObject(properties).toString();
    }

    @TypeConverter
    public static Map<String, Object> decode(String json) {
        try {
            // A null column also decodes to an empty map; text that is not a JSON object becomes
            // an IllegalArgumentException that carries the text and the JSONException as its
            // cause.
            return toMap(new JSONObject(json == null ? "{}" : json));
        } catch (JSONException e) {
            throw new IllegalArgumentException("properties are not a JSON object: " + json, e);
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // LinkedHashMap keeps the keys in the order the JSONObject iterator yields them.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(toValue(array.get(i)));
            return list;
        }
        // JSON null becomes Java null, so the key stays in the map with a null value; strings,
        // numbers and booleans pass through as org.json parsed them.
        return value == JSONObject.NULL ? null : value;
    }
}
